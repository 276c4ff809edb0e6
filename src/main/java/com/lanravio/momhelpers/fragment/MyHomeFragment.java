/*
 * Shows the signed-in mother's own home page: her nickname, avatar, level, signature, follower
 * counts, balance, baby age and helper certification state, plus entry rows that open the related
 * screens. The fragment reads every shown value from the shared User singleton and repaints
 * through updateUIByUser whenever the view is built, resumed, refreshed by a swipe or notified by
 * User as an Observer. A pull-to-refresh fetches fresh user info from the server and stores it
 * back into User before repainting. A database listener on recent messages keeps the unread badge
 * current. Most taps check isVisitor first and send visitors to the login screen instead.
 */
package com.lanravio.momhelpers.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.activity.ApplyMotherHelperActivity;
import com.lanravio.momhelpers.activity.AuthenticationInfoActivity;
import com.lanravio.momhelpers.activity.FollowersActivity;
import com.lanravio.momhelpers.activity.LevelExplainActivity;
import com.lanravio.momhelpers.activity.LoginActivity;
import com.lanravio.momhelpers.activity.MyBabyPlanActivity;
import com.lanravio.momhelpers.activity.MyFavoritesActivity;
import com.lanravio.momhelpers.activity.MyOrderListActivity;
import com.lanravio.momhelpers.activity.MyPostListActivity;
import com.lanravio.momhelpers.activity.MyWalletActivity;
import com.lanravio.momhelpers.activity.NotificationsActivity;
import com.lanravio.momhelpers.activity.ProfileActivity;
import com.lanravio.momhelpers.activity.ServerOrConsultRecordActivity;
import com.lanravio.momhelpers.activity.SettingActivity;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.DaoFactory;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.NewMessageIcon;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.toolbox.HttpTaskExecutor;

public class MyHomeFragment extends NetworkFragment implements View.OnClickListener, OnRippleCompleteListener, Observer {

	private final static int APPLYMOMHELP_CODE = 256;

	/**
	 * Unread-notification badge in the action bar; its count comes from showUnReadMessage.
	 */
	private NewMessageIcon icon;
	private TextView titleView;
	private RemoteImageView avatarView;
	private TextView levelView;
	private TextView signView;
	private LinearRippleView followersLayout;
	private TextView followersView;
	private LinearRippleView followLayout;
	private TextView followView;
	private LinearRippleView postsLayout;
	private LinearRippleView repliesLayout;
	private LinearRippleView favoritesLayout;
	private LinearRippleView settingLayout;
	private LinearRippleView lvLayout;
	private LinearRippleView authenticationLayout;
	private LinearRippleView changeLayout;
	private TextView currentChange;
	private ImageView momhelpMark;
	private ImageView momHelperMark;
	private TextView momhelpCensor;
	private ImageView momHelperLevelMark;
	private TextView tollState;
	private LinearRippleView tollStateLayout;
	private LinearRippleView orderLayout;
	private TextView babyMonthTiem;
	private LinearLayout profileLayout;

	private LinearRippleView serveRecordLayout, consultRecordLayout;

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Cached from the application's current user on each updateUIByUser call; onClick and
	 * onComplete read it to choose between the requested screen and the login screen, so it is
	 * only as fresh as the last repaint.
	 */
	private boolean isVisitor;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_user_home;
	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		// Turns off the shared action bar before inflation; the layout supplies its own title view
		// and badge, which initUI looks up.
		setActionBarSurrported(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with deleteObserver and removeListener in onDestroy, so the
		// fragment is only notified between the two.
		User.get().addObserver(this);
		DaoFactory.addListener(GDRecentMessage.class, messageSqlListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		User.get().deleteObserver(this);
		DaoFactory.removeListener(GDRecentMessage.class, messageSqlListener);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		initUI(contentView);
	}

	private void initUI(View contentView) {
		titleView = (TextView) contentView.findViewById(R.id.action_bar_title);

		// Falls back to the generic profile label when the nickname is null or empty;
		// updateUIByUser repeats the same choice on each repaint.
		String s = TextUtils.isEmpty(User.get().getNickname()) ? getResources().getString(R.string.profile) : User
				.get().getNickname();
		titleView.setText(s);
		icon = (NewMessageIcon) contentView.findViewById(R.id.new_message_icon);
		// Must come after icon is bound above, because showUnReadMessage writes straight into it.
		showUnReadMessage();
		avatarView = (RemoteImageView) contentView.findViewById(R.id.avatar);
		avatarView.setDefaultImageResource(R.drawable.icon_avatar);
		avatarView.setPostProcessor(new RoundImageProcessor());
		levelView = (TextView) contentView.findViewById(R.id.level);
		signView = (TextView) contentView.findViewById(R.id.sign);
		followersLayout = (LinearRippleView) contentView.findViewById(R.id.followers_layout);
		followersView = (TextView) contentView.findViewById(R.id.followers);
		followLayout = (LinearRippleView) contentView.findViewById(R.id.follow_layout);
		followView = (TextView) contentView.findViewById(R.id.follow);
		profileLayout = (LinearLayout) contentView.findViewById(R.id.profile_layout);
		postsLayout = (LinearRippleView) contentView.findViewById(R.id.posts_layout);
		repliesLayout = (LinearRippleView) contentView.findViewById(R.id.replies_layout);
		favoritesLayout = (LinearRippleView) contentView.findViewById(R.id.favorites_layout);
		settingLayout = (LinearRippleView) contentView.findViewById(R.id.setting_layout);
		lvLayout = (LinearRippleView) contentView.findViewById(R.id.lv_layout);
		authenticationLayout = (LinearRippleView) contentView.findViewById(R.id.my_authentication_layout);
		changeLayout = (LinearRippleView) contentView.findViewById(R.id.change_layout);
		currentChange = (TextView) contentView.findViewById(R.id.current_change);
		momhelpMark = (ImageView) contentView.findViewById(R.id.mom_helper_mark);
		momhelpCensor = (TextView) contentView.findViewById(R.id.censor_state);
		tollStateLayout = (LinearRippleView) contentView.findViewById(R.id.toll_state_layout);
		orderLayout = (LinearRippleView) contentView.findViewById(R.id.my_order_layout);
		consultRecordLayout = (LinearRippleView) contentView.findViewById(R.id.consult_record_layout);
		serveRecordLayout = (LinearRippleView) contentView.findViewById(R.id.serve_record_layout);
		momHelperLevelMark = (ImageView) contentView.findViewById(R.id.mom_helper_level_mark);
		tollState = (TextView) contentView.findViewById(R.id.toll_state);
		babyMonthTiem = (TextView) contentView.findViewById(R.id.baby_month_time);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_lay);

		refreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Only signed-in users are refreshed from the server; for others the spinner is
				// stopped at once so it does not keep spinning.
				if (User.get().isValidated()) {
					requestApi();
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});

		// Fills the views from the cached User data straight away, before any server reply, so the
		// page is never blank while the first refresh runs.
		updateUIByUser();

		icon.setOnClickListener(this);

		// The ripple rows report through onComplete after their animation ends, while the badge
		// and profile header use plain clicks handled in onClick.
		followersLayout.setOnRippleCompleteListener(this);
		followLayout.setOnRippleCompleteListener(this);
		postsLayout.setOnRippleCompleteListener(this);
		repliesLayout.setOnRippleCompleteListener(this);
		favoritesLayout.setOnRippleCompleteListener(this);
		settingLayout.setOnRippleCompleteListener(this);
		profileLayout.setOnClickListener(this);
		lvLayout.setOnRippleCompleteListener(this);
		authenticationLayout.setOnRippleCompleteListener(this);
		changeLayout.setOnRippleCompleteListener(this);
		consultRecordLayout.setOnRippleCompleteListener(this);
		serveRecordLayout.setOnRippleCompleteListener(this);
		orderLayout.setOnRippleCompleteListener(this);
		((LinearRippleView) contentView.findViewById(R.id.baby_plan_layout)).setOnRippleCompleteListener(this);
	}

	/**
	 * Asks the server for the current user's home data and, on success, copies it into User, stops
	 * the spinner and repaints; on error it only stops the spinner, leaving the old values on
	 * screen.
	 */
	private void requestApi() {
		UserHomeRequest body = new UserHomeRequest();
		body.setUser_id(User.get().getId());

		// The string passed to RequestHeader.create selects the server call; it is kept as it
		// stands.
		Request request = new Request(RequestHeader.create("zmb011"), body);
		HttpTaskExecutor.getInstance().execute(request, new ResponseListener<ApiResponse<?>>() {

			@Override
			public void onResponse(ApiResponse<?> resposne) {
				// The listener is typed for any ApiResponse, so the reply is cast to the UserInfo
				// response shape this call returns.
				Response<UserInfo> result = (Response<UserInfo>) resposne;
				User.get().storeFromUserInfo(result.getData());
				refreshLayout.setRefreshing(false);
				updateUIByUser();
			}

			@Override
			public void onError(HttpError httpError) {
				refreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Shows the unread notification count when a user id is present and zero otherwise; the
	 * queried count is narrowed to int before being shown.
	 */
	private void showUnReadMessage() {
		if (User.get().getId() != null) {
			int counts = (int) Utils.queryNewNitificationsCounts();
			icon.setNewMessageCount(counts);
		} else {
			icon.setNewMessageCount(0);
		}
	}

	/**
	 * Copies every displayed field from User into the views and also refreshes isVisitor, so it
	 * has to run before the click handlers can see a login change.
	 */
	private void updateUIByUser() {
		String title;
		if (TextUtils.isEmpty(User.get().getNickname())) {
			title = getResources().getString(R.string.profile);
		} else {
			title = User.get().getNickname();
		}
		titleView.setText(title);
		boolean isBsmm = User.get().isBsmm();
		momhelpMark.setVisibility(isBsmm ? View.VISIBLE : View.GONE);
		isVisitor = MomApplication.getInstance().getCurrentUser().isVisitor();
		avatarView.setImageUri(User.get().getAvatar());
		levelView.setText("Lv." + User.get().getLevel());
		signView.setText(User.get().getSign());
		followersView.setText(String.valueOf(User.get().getFollowers()));
		followView.setText(String.valueOf(User.get().getFollow()));
		tollState.setText(User.get().getTollFreeString());
		babyMonthTiem.setText(Utils.getDisplayedBabyAge(User.get().getMomState(), User.get().getBabyBirthday()));
		// Builds the balance line as label, amount and unit, then colours from offset 3 to the
		// end; with a balance of "12.50" the text has 10 characters and characters 3 to 9 are
		// coloured.
		String change = User.get().getDisplayBalance();
		SpannableStringBuilder sb = new SpannableStringBuilder("总金额:" + change + "元");
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa726")), 3, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentChange.setText(sb);
		// Three states: a certified helper gets the lit badge and the certified label; otherwise
		// the dimmed badge is shown and getIs_bsmm() of 1 means the application is pending, any
		// other value offers to apply.
		if (isBsmm) {
			momHelperLevelMark.setImageResource(R.drawable.icon_vip);
			momhelpCensor.setText("认证帮手");
		} else {
			momHelperLevelMark.setImageResource(R.drawable.icon_vip_dis);
			if (User.get().getIs_bsmm() == 1) {
				momhelpCensor.setText("审核中");
			} else {
				momhelpCensor.setText("立即申请");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// icon is only bound once the view is inflated, so the badge update is skipped while it is
		// still null.
		if (icon != null) {
			showUnReadMessage();
		}
		// Repainting on resume picks up changes made on screens opened from here, such as the
		// profile or settings.
		updateUIByUser();
	}

	@Override
	public void onClick(View v) {

		// Only the badge and the profile header use plain clicks; both send visitors to login.
		if (v.getId() == R.id.new_message_icon) {
			if (!isVisitor) {
				NotificationsActivity.launch(getActivity());
			} else {
				LoginActivity.launch(getActivity());
			}
		} else if (v.getId() == R.id.profile_layout) {
			if (!isVisitor) {
				ProfileActivity.launch(getActivity());
			} else {
				LoginActivity.launch(getActivity());
			}
		}
	}

	/**
	 * Called when recent-message rows change in the database; visitors keep the badge as it is,
	 * because their unread count is not looked up here.
	 */
	DaoFactory.DBListener messageSqlListener = new DaoFactory.DBListener() {

		@Override
		public void onDataChanged(int type, List<?> data) {
			if (!User.get().isVisitor()) {
				showUnReadMessage();
			}
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		try{
			if (isAdded()) {
				updateUIByUser();
			}
			} catch (Exception e) {}
	}

	@Override
	public void onComplete(View v) {
		// Dispatches each ripple row by its view id after the ripple animation completes; the
		// level explanation, settings and baby plan rows open for everyone, while the rest require
		// a signed-in user.
		switch (v.getId()) {
		case R.id.replies_layout:
			/* 我的回复 */
			if (!isVisitor) {
				// The second argument picks the list kind: 2 here for replies and 1 for posts
				// further below.
				MyPostListActivity.launch(getActivity(), 2, User.get().getId());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.lv_layout:
			Intent intent = new Intent(getActivity(), LevelExplainActivity.class);
			startActivity(intent);
			break;
		case R.id.followers_layout:
			/* 粉丝 */
			if (!isVisitor) {
				FollowersActivity.launchToFollowers(getActivity(), User.get().getId());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.follow_layout:
			/* 关注 */
			if (!isVisitor) {
				FollowersActivity.launchToFollow(getActivity(), User.get().getId());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.my_authentication_layout:
			/* 妈妈帮手认证 */
			if (isVisitor){
				LoginActivity.launch(getActivity());
				return;
			}
			if (User.get().isBsmm()){
				AuthenticationInfoActivity.luanch(getActivity());
				return;
			}
			if (User.get().getIs_bsmm() == 1) {
				ToastMaster.shortToast("您的申请正在审核中哦");
				return;
			}
			ApplyMotherHelperActivity.launch(getActivity());
			break;
		case R.id.change_layout:
			/* 我的钱包 */
			if (!isVisitor) {
				MyWalletActivity.launch(getActivity());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.my_order_layout:
			/* 我的订单 */
			if (!isVisitor) {// 非游客状态，进入订单模块
				Intent uIntent = new Intent(getActivity(), MyOrderListActivity.class);
				startActivity(uIntent);
			} else {// 游客模式前往登录界面
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.consult_record_layout:
			/* 查看咨询记录 */
			if (!isVisitor) {
				ServerOrConsultRecordActivity.launchForConsult(getActivity());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.serve_record_layout:
			/* 查看服务记录 */
			if (!isVisitor) {
				ServerOrConsultRecordActivity.launchForServer(getActivity());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.posts_layout:
			/* 我的帖子 */
			if (!isVisitor) {
				MyPostListActivity.launch(getActivity(), 1, User.get().getId());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.favorites_layout:
			/* 收藏 */
			if (!isVisitor) {
				MyFavoritesActivity.luanch(getActivity(), User.get().getId());
			} else {
				LoginActivity.launch(getActivity());
			}
			break;
		case R.id.setting_layout:
			/* 设置 */
			SettingActivity.launch(getActivity());
			break;
		case R.id.baby_plan_layout:
			MyBabyPlanActivity.launch(getActivity());
			break;
		default:
			break;
		}
	}
}
