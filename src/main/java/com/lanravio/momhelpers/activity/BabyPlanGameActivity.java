/*
 * Shows one baby-plan game. It fetches the plan named by the id in the launch intent and shows its
 * cartoon images in a list. A header above the list holds the game and plan names, and a footer
 * holds a count and a completion button. The user can share the plan or confirm completion.
 * onCreate wires the views and sends the zmb020 fetch. doStuffWithResult fills the views and keeps
 * the result in babyPlan, which the share action and the confirm handling both read. A
 * ViewAnimator switches between the loading, content and retry pages around that fetch.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.HttpError;
import com.lanravio.framework.SP;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.CartoonAdapter;
import com.lanravio.momhelpers.api.entity.CartoonContentItem;
import com.lanravio.momhelpers.api.request.BabyPlanRequest;
import com.lanravio.momhelpers.api.request.ConfirmPlanRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.response.BabyPlan;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.ComplatePlanGameDialog;
import com.lanravio.momhelpers.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class BabyPlanGameActivity extends NetworkActivity {
	private ListView cartoonListView;
	/**
	 * CONTENT, RETRY and LOADING are child indexes passed to animator.setDisplayedChild, so they
	 * must match the order of the children inside cartoon_animator in the layout.
	 */
	private static final int CONTENT = 0;
	private static final int RETRY = 1;
	private static final int LOADING = 2;
	private ViewAnimator animator;
	private CartoonAdapter mAdapter;
	private Button complateBtn;
	private String planId;
	private TextView momCountsView;
	private TextView gameNameView;
	private TextView planNameView;
	private SP sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_plan_game);
		setRightActionItem(R.drawable.ic_action_item_more, R.string.more);
		setTitle(R.string.baby_plan);
		sp = SP.getSP(BabyPlanGameActivity.class.getSimpleName());
		// Both extras are written by launch. planCover is later handed to the share dialog and the
		// completion dialog.
		planId = getIntent().getStringExtra("planId");
		planCover = getIntent().getStringExtra("planCover");
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.header_cartoon, null);
		View footer = inflater.inflate(R.layout.footer_cartoon, null);
		// The name, count and button views live in the inflated header and footer, not in the
		// activity layout, so they are looked up on those views.
		gameNameView = (TextView) header.findViewById(R.id.game_name);
		planNameView = (TextView) header.findViewById(R.id.plan_name);
		momCountsView = (TextView) footer.findViewById(R.id.mom_counts);
		complateBtn = (Button) footer.findViewById(R.id.complate_btn);
		animator = (ViewAnimator) findViewById(R.id.cartoon_animator);
		cartoonListView = (ListView) findViewById(R.id.cartoon_list);
		cartoonListView.setDivider(null);
		cartoonListView.setDividerHeight(0);
		mAdapter = new CartoonAdapter(this, getScreenWidth());
		complateBtn.setOnClickListener(this);
		findViewById(R.id.cartoon_retry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestBbplan();
					}
				});
		// The button stays disabled until a loaded plan reports that it is not done.
		complateBtn.setEnabled(false);
		// Header and footer are added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		cartoonListView.addHeaderView(header);
		cartoonListView.addFooterView(footer);
		cartoonListView.setAdapter(mAdapter);
		requestBbplan();
	}

	/**
	 * Shows the loading page and sends the plan fetch. The retry button calls this again, and the
	 * outcome arrives in doStuffWithResult or onRequestFailed.
	 */
	private void requestBbplan() {
		animator.setDisplayedChild(LOADING);
		Request request;
		BabyPlanRequest body = new BabyPlanRequest();
		body.setPlan_id(planId);
		request = new Request(RequestHeader.create("zmb020"), body);
		asynRequest(request);
	}

	private ShareDialog dialog;
	private Bitmap shareIconBitmap;
	private String planCover;
	private BabyPlan babyPlan;
	private ComplatePlanGameDialog planDialog;

	@Override
	protected void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		if (position == 1) {
			// Nothing to share until the plan has been loaded
			if (babyPlan == null)
				return;
			String shareContent;
			if (babyPlan != null) {
				shareContent = babyPlan.getMessage();
			} else {
				shareContent = String.format(
						getString(R.string.baby_plan_share_conent),
						babyPlan.getMm_counts());
			}
			String s = babyPlan != null ? babyPlan.getGame_name() : getString(R.string.baby_plan);
			// The share item pairs the game name and the plan message with the server's share URL.
			BaseShareDialog.ShareItem item = new BaseShareDialog.ShareItem(s, shareContent, babyPlan
					.getShare_url(), null);
			// The dialog is built on the first share and reused afterwards, so it keeps the item
			// from that first click.
			if (dialog == null) {
				dialog = new ShareDialog(this, item, null, planCover);
			}
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to whichever of the two dialogs has been created.
		if (dialog != null)
			dialog.onActivityResult(requestCode, resultCode, data);
		if (planDialog != null)
			planDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod() == "zmb020") {
			// The content page is shown even when the response has no data. In that case only the
			// button is disabled and the list keeps its current items.
			animator.setDisplayedChild(CONTENT);
			Response<BabyPlan> response = (Response<BabyPlan>) result;
			babyPlan = response.getData();
			if (babyPlan != null) {
				gameNameView.setText(babyPlan.getGame_name());
				planNameView.setText(babyPlan.getPlan_name());
				displayCarToonImage(babyPlan.getCartoon_img());
				momCountsView.setText(String.format(
						getString(R.string.complate_mm_count),
						babyPlan.getMm_counts()));
				// A plan already marked done keeps the button disabled, so completion cannot be
				// sent for it again.
				complateBtn.setEnabled(!babyPlan.isDone());
			} else {
				complateBtn.setEnabled(false);
			}
		} else if (request.getMethod() == "zmb021") {
			if (babyPlan != null) {
				complateBtn.setEnabled(false);
				momCountsView.setText(String.format(
						getString(R.string.complate_mm_count),
						babyPlan.getMm_counts()+1));
				String shareContent = String.format(
						getString(R.string.baby_plan_share_conent),
						babyPlan.getMm_counts());
				String shareTitle = getString(R.string.baby_plan);
				BaseShareDialog.ShareItem item = new BaseShareDialog.ShareItem(shareTitle, shareContent,
						babyPlan.getShare_url(), null);
				// Like the share dialog, the completion dialog is created once and shown again on
				// later confirmations.
				if (planDialog == null) {
					planDialog = new ComplatePlanGameDialog(this, item,
							babyPlan.getPlan_name(), babyPlan.getMessage(),planCover);
				}
				planDialog.show();
			}
		}
	}

	private void displayCarToonImage(String urlPath) {
		// An empty path returns early and leaves the adapter's current list in place.
		if (TextUtils.isEmpty(urlPath)) {
			return;
		}
		String[] urls = urlPath.split("@X@");
		if (urls == null)
			return;
		List<CartoonContentItem> items = new ArrayList<CartoonContentItem>();
		int len = urls.length;
		String imgUrl;
		for (int i = 0; i < len; i++) {
			imgUrl = urls[i];
			// Image urls carry their size as "..._width_height_..."
			String[] imgs = imgUrl.split("_");
			// URLs with fewer than three underscore parts are skipped, which keeps the two indexes
			// below in range.
			if (imgs == null || imgs.length <= 2)
				continue;
			// Width and height are the third- and second-to-last parts. For example,
			// "a_640_480_x.jpg" splits into a, 640, 480 and x.jpg, giving 640 by 480.
			String widthString = imgs[imgs.length - 3];
			String heightString = imgs[imgs.length - 2];
			// A part that is not a number is logged, and the screen width (below, the screen
			// height) is used instead.
			int width = getScreenWidth();
			try {
				width = Integer.parseInt(widthString);
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
			int height = getScreenHeight();
			try {
				height = Integer.parseInt(heightString);
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
			CartoonContentItem item = new CartoonContentItem();
			item.setImgUrl(imgUrl);
			item.setWidth(width);
			item.setHeight(height);
			items.add(item);
		}
		mAdapter.setList(items);
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod() == "zmb021") {
			// Error code -1 gets a generic failure message. Any other code shows the cause message
			// carried by the error.
			if (error.getErrorCode() == -1) {
				ToastMaster.shortToast(R.string.babyplan_commit_fail);
			} else {
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
		if ("zmb020".equals(request.getMethod())) {
			// A failed fetch shows the retry page, whose button calls requestBbplan again.
			animator.setDisplayedChild(RETRY);
		}
	}

	/**
	 * Puts the plan id and cover under the keys that onCreate reads.
	 */
	public static void launch(Context context, String planId, String cover) {
		Intent intent = new Intent(context, BabyPlanGameActivity.class);
		intent.putExtra("planId", planId);
		intent.putExtra("planCover", cover);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complate_btn:
			// Visitors are sent to login instead of submitting. Other users send zmb021 with the
			// plan id and the stored baby birthday, and the reply is handled in doStuffWithResult.
			if (!MomApplication.getInstance().getCurrentUser().isVisitor()) {
				ConfirmPlanRequest body = new ConfirmPlanRequest();
				body.setPlan_id(planId);
				body.setBb_birthday(User.get().getBabyBirthday());
				Request request = new Request(RequestHeader
						.create("zmb021"), body);
				asynRequest(request);
			} else {
				LoginActivity.launch(this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
