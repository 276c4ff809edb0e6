/*
 * Shows the user's certification screen: a heart-level progress header, a grid of skills laid out
 * three per list row, and a self-introduction footer. On create it reads the cached score bounds;
 * if the score is above the level maximum or the maximum is zero it fetches user info (zmb011)
 * before drawing the progress, and in both cases it loads the skill catalogue from local storage
 * or via zmb044. Tapping a skill cell stores the row, the cell number and an add or remove flag in
 * fields, then sends zmb052. doStuffWithResult reads those same fields to update the adapter, the
 * local store and the cell style, so a second tap before the reply overwrites what the reply is
 * applied to.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.adapter.ListAdapter;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.adapter.SkilledFieldAdapter;
import com.lanravio.momhelpers.api.entity.SkilledItem;
import com.lanravio.momhelpers.api.entity.WrapSkilled;
import com.lanravio.momhelpers.api.request.AddOrRemoveSkill;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UpdateProfile;
import com.lanravio.momhelpers.api.request.UserHomeRequest;
import com.lanravio.momhelpers.api.response.SkilledList;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.db.greendao.GDSkilled;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.HartLevelProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class AuthenticationInfoActivity extends NetworkActivity{	
	private HartLevelProgress hartProgress;
	private TextView consultCounts;

	private ListView mListView;
	private SkilledFieldAdapter adapter;

	private View headerView;
	private View footerView;

	private TextView introduceTv;

	/**
	 * Row last tapped; read back when a zmb052 reply succeeds.
	 */
	protected WrapSkilled item;
	
	/**
	 * Cell number (1, 2 or 3) of the tapped row; any value other than 1 or 2 is handled as cell 3.
	 */
	protected int skilledIndext;
	/**
	 * Index into the adapter's list, which does not count the list header.
	 */
	protected int selPostion;
	private boolean isRemove;
	/**
	 * Exactly one of isAdd and isRemove is set when zmb052 is sent. Both are cleared in
	 * updateView's finally block or on failure.
	 */
	private boolean isAdd;
	
	private int minScore,endScore,maxScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticationinfo);
		initView();
		initData();
	}

	private void initView() {
		// Inflated with no parent, so they can be handed to addHeaderView and addFooterView below.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_authentication, null);
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_auth, null);
		initHeader();
		initFooter();

		adapter = new SkilledFieldAdapter(this);
		mListView = (ListView) findViewById(R.id.authentication_list);
		mListView.setDivider(null);
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		mListView.setAdapter(adapter);
		adapter.setOnSkilledClickListener(new SkilledFieldAdapter.OnSkilledClickListener() {
			@Override
			public void click_3(int position) {
				// 快速点击判断
				if (ViewUtils.isFastDoubleClick()) {
					ToastMaster.shortToast(R.string.operation_frequent);
					return;
				}
				// position indexes the adapter's list of grouped rows, not the ListView, so it
				// excludes the header.
				item = (WrapSkilled) adapter.getList().get(position);
				selPostion = position ;
				skilledIndext = 3;
				// An obtained skill is removed and an unobtained one is added; the flag set here
				// decides how the reply is applied.
				if (item.isObtain_3()) {
					cancleSkilled(item.getSkill_value_3());
				} else {
					requestNewSkilled(item.getSkill_value_3());
				}
			}

			@Override
			public void click_2(int position) {
				// 快速点击判断
				if (ViewUtils.isFastDoubleClick()) {
					ToastMaster.shortToast(R.string.operation_frequent);
					return;
				}
				item = (WrapSkilled) adapter.getList().get(position);
				selPostion = position ;
				skilledIndext = 2;
				if (item.isObtain_2()) {
					cancleSkilled(item.getSkill_value_2());
				} else {
					requestNewSkilled(item.getSkill_value_2());
				}
			}

			@Override
			public void click_1(int position) {
				// 快速点击判断
				if (ViewUtils.isFastDoubleClick()) {
					ToastMaster.shortToast(R.string.operation_frequent);
					return;
				}
				item = (WrapSkilled) adapter.getList().get(position);
				selPostion = position ;
				skilledIndext = 1;
				if (item.isObtain_1()) {
					cancleSkilled(item.getSkill_value_1());
				} else {
					requestNewSkilled(item.getSkill_value_1());
				}
			}
		});
	}

	private void initFooter() {
		introduceTv = (TextView) footerView.findViewById(R.id.introduce_tv);
		introduceTv.setOnClickListener(this);
	}
	
	private void updateView(int itemIndex, int skilledIndex) {
		try {
			// One is added to skip the header view, and the first visible position is subtracted
			// to get a child index. Example: row 4 with first visible position 2 gives child 3. If
			// the row is scrolled off screen, any exception from the lookup is caught and printed,
			// and the adapter data updated beforehand still holds the new state.
			int v = itemIndex + 1;
			int firstVisiPosi = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(v - firstVisiPosi);
			
			if(skilledIndex == 1) {
				TextView tv = (TextView) ListAdapter.ViewHolder.get(view, R.id.skilled_1);
				if(isAdd) {
					tv.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
					tv.setTextColor(Color.parseColor("#ffffff"));
				} else if(isRemove) {
					tv.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
					tv.setTextColor(Color.parseColor("#304154"));
				}
			} else if(skilledIndex == 2) {
				TextView tv = (TextView) ListAdapter.ViewHolder.get(view, R.id.skilled_2);
				if(isAdd) {
					tv.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
					tv.setTextColor(Color.parseColor("#ffffff"));
				} else if(isRemove) {
					tv.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
					tv.setTextColor(Color.parseColor("#304154"));
				}
			} else {
				TextView tv = (TextView) ListAdapter.ViewHolder.get(view, R.id.skilled_3);
				if(isAdd) {
					tv.setBackgroundResource(R.drawable.bg_blue_round_corner_stroke_40b6ff_320);
					tv.setTextColor(Color.parseColor("#ffffff"));
				} else if(isRemove) {
					tv.setBackgroundResource(R.drawable.bg_gray_round_corner_stroke_dedede_320);
					tv.setTextColor(Color.parseColor("#304154"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The flags are cleared even after an exception, so the next tap starts from a clean
			// state.
			isAdd = false;
			isRemove = false;
		}
		
		
	}
	
	protected void requestNewSkilled(String skilledValue) {
		isAdd = true ;
		addOrRemoveSkilled(skilledValue, 1); // 1表示增加
	}

	protected void cancleSkilled(String skilledValue) {
		isRemove = true ;
		addOrRemoveSkilled(skilledValue, 2); // 2表示移除
	}

	/**
	 * Both adding and removing go through the same zmb052 call, which differs only in the type
	 * code.
	 */
	protected void addOrRemoveSkilled(String skilledValue, int operateType) {
		AddOrRemoveSkill body = new AddOrRemoveSkill();
		body.setSkill_value(skilledValue);
		body.setType(operateType);
		Request request = new Request(RequestHeader.create("zmb052"), body);
		asynRequest(request);
	}

	private void initHeader() {
		hartProgress = (HartLevelProgress) headerView.findViewById(R.id.hart_level_progress);
		consultCounts = (TextView) headerView.findViewById(R.id.consult_counts);
	}

	private void initData() {
		setTitle(R.string.tab_bsmm_auth);
		endScore = getCurrentUser().getBsmmScore();
		maxScore = getCurrentUser().getBsmmMaxLvScore();
		
		// A score above the level maximum, or a maximum of zero, means the cached level data
		// cannot be drawn. refreshUI then runs only after the zmb011 reply.
		if(endScore > maxScore || maxScore == 0 ) {
			requestForUserInfo();
			refreshSkilled();
		} else {
			refreshUI();
			refreshSkilled();
		}
	}

	private void refreshUI() {
		if (!TextUtils.isEmpty(User.get().getResume())) {
			introduceTv.setText(User.get().getResume());
		} else {
			introduceTv.setHint(getResources().getString(R.string.introduce_youself));
		}
		
		consultCounts.setText(String.format(getString(R.string.consult_counts), User.get().getHelpCount()));
		endScore = getCurrentUser().getBsmmScore();
		maxScore = getCurrentUser().getBsmmMaxLvScore();
		minScore = getCurrentUser().getBsmmMinLvScore();
		
		//进度条动画实现
		final int differenceScore = endScore - minScore ;
		// Shorter gaps mean more steps. Example: a gap of 50 ticks every 25 ms (about 1.25 s), 150
		// ticks every 8 ms (about 1.2 s), and 400 ticks every 5 ms (about 2 s).
		int interval = 5;
		if(differenceScore < 61 ) /*与最小等级差距*/ {
			interval = 25;
		} else if(differenceScore < 200 ) /*与最小等级差距*/ {
			interval = 8;
		} else {
			interval = 5; 
		}
		
		// The bar's range is the width of the level, so the animated values run from 0 to endScore
		// minus minScore rather than using absolute scores.
		hartProgress.setMax(maxScore - minScore);
		hartProgress.setStartProgress(minScore);
		hartProgress.setCurrentProgress(endScore);
		hartProgress.setRightScore(maxScore);
		hartProgress.setHearLv(getCurrentUser().getBsmm_lv());
		
		// The timer waits 500 ms, then sets progress 0 through differenceScore inclusive and
		// cancels on the next tick. Example: a difference of 3 sets 0, 1, 2 and 3, then cancels on
		// the fifth run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			int progress;

			@Override
			public void run() {
				if (progress == differenceScore+1) {
					timer.cancel();
				} else
					hartProgress.setProgress(progress++);
			}
		}, 500, interval);
	}
	
	//请求用户详情
	private void requestForUserInfo() {
		UserHomeRequest req = new UserHomeRequest();
		req.setUser_id(getCurrentUser().getId());
		Request request = new Request(RequestHeader.create("zmb011"), req);
		asynRequest(request);
	}
	
	private void refreshSkilled() {
		// The whole catalogue is cached under the key "000000"; null means it has not been stored
		// yet, so it is fetched.
		List<SkilledItem> allItems = Utils.querySkilled("000000");
		if (allItems == null) {
			requestAllSkilledList();
		} else {
			refreshSkilled(allItems);
		}
	}

	private void requestAllSkilledList() {
		Request request = new Request(RequestHeader.create("zmb044"), null);
		asynRequest(request);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);

		// The catalogue reply rebuilds the grid and is cached under the same key that
		// refreshSkilled reads.
		if (request.getMethod().equals("zmb044")) {
			SkilledList resp = (SkilledList) result.getData();
			List<SkilledItem> allItems = resp.getItems();
			refreshSkilled(allItems);
			Utils.updateAllSkilled(allItems, "000000");
		}

		// Only a result code of 0 applies the toggle; failures go through onRequestFailed instead.
		if (request.getMethod().equals("zmb052") && result.getResultCode() == 0) {
			GDSkilled gdSkilled = new GDSkilled();
			String skill_name, skill_value, userId_skill_value;
			if (skilledIndext == 1) {
				skill_name = item.getSkill_name_1();
				skill_value = item.getSkill_value_1();
				// The key is the user id concatenated with the skill value. It is used both to
				// store the skill and to delete it.
				userId_skill_value = User.get().getId() + skill_value;
				((WrapSkilled) adapter.getList().get(selPostion)).setObtain_1(isAdd);
			} else if (skilledIndext == 2) {
				skill_name = item.getSkill_name_2();
				skill_value = item.getSkill_value_2();
				userId_skill_value = User.get().getId() + skill_value;
				((WrapSkilled) adapter.getList().get(selPostion)).setObtain_2(isAdd);
			} else {
				skill_name = item.getSkill_name_3();
				skill_value = item.getSkill_value_3();
				userId_skill_value = User.get().getId() + skill_value;
				((WrapSkilled) adapter.getList().get(selPostion)).setObtain_3(isAdd);
			}
			gdSkilled.setSkill_name(skill_name);
			gdSkilled.setSkill_value(skill_value);
			gdSkilled.setUserId(User.get().getId());
			gdSkilled.setUserId_skill_value(userId_skill_value);

			// isAdd is also what was written to the row's obtain flag above, so the adapter and
			// the local store agree.
			if (isAdd) {
				Utils.updateSkilled(gdSkilled);
			} else if (isRemove) {
				Utils.deleteSkilled(userId_skill_value);
			}
			updateView(selPostion, skilledIndext);
		}

		// Any zmb011 reply shows the level-up toast, since this request is only sent when the
		// score passed the level maximum or the maximum was zero.
		if ("zmb011".equals(request.getMethod())) {
			UserInfo response = (UserInfo) result.getData();
			User.get().storeFromUserInfo(response);
			ToastMaster.shortToast("恭喜你升级了!");
			refreshUI();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals("zmb052")) {
			// An error code of -1 shows a generic failure message; otherwise the server's cause is
			// shown. The flags are cleared so the next reply is not applied as a stale add or
			// remove.
			if (error.getErrorCode() == -1) {
				ToastMaster.shortToast(R.string.operation_fail);
			} else {
				ToastMaster.shortToast(error.getCauseMessage());
			}
			isAdd = false;
			isRemove = false;
		}
	}
	
	/**
	 * Groups the catalogue into rows of three and marks each cell the user already has, using the
	 * skill values stored for the user's id. Example: 7 items make rows at indexes 0, 3 and 6, and
	 * the last row fills only cell 1. A null catalogue leaves the adapter unchanged.
	 */
	private void refreshSkilled(List<SkilledItem> allItems) {
		List<SkilledItem> items = Utils.querySkilled(User.get().getId());
		if (allItems == null)
			return;
		List<String> skilledValue = new ArrayList<String>();
		int len = 0;
		if (items != null) {
			len = items.size();
		}
		for (int i = 0; i < len; i++) {
			skilledValue.add(items.get(i).getSkill_value());
		}
		List<WrapSkilled> list = new ArrayList<WrapSkilled>();
		int size = allItems.size();
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0) {
				WrapSkilled item = new WrapSkilled();
				item.setSkill_name_1(allItems.get(i).getSkill_name());
				item.setSkill_value_1(allItems.get(i).getSkill_value());
				if (skilledValue.contains(allItems.get(i).getSkill_value())) {
					item.setObtain_1(true);
				}
				if (i + 1 < size) {
					item.setSkill_name_2(allItems.get(i + 1).getSkill_name());
					item.setSkill_value_2(allItems.get(i + 1).getSkill_value());
					if (skilledValue.contains(allItems.get(i + 1).getSkill_value())) {
						item.setObtain_2(true);
					}
				}
				if (i + 2 < size) {
					item.setSkill_name_3(allItems.get(i + 2).getSkill_name());
					item.setSkill_value_3(allItems.get(i + 2).getSkill_value());
					if (skilledValue.contains(allItems.get(i + 2).getSkill_value())) {
						item.setObtain_3(true);
					}
				}
				list.add(item);
			}

		}

		adapter.setList(list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.introduce_tv) {
			// Request code 272 is matched again in onActivityResult to receive the edited text.
			EditAcivity.launchForResult(this, 272, R.string.tab_introduce, R.string.introduce_youself, getCurrentUser().getResume());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a missing result intent leaves the introduction unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		if (requestCode == 272) {
			String introduce = data.getStringExtra("result");
			introduceTv.setText(introduce);
			UpdateProfile updateProfile = new UpdateProfile();
			updateProfile.setResume(introduce);
			Request request = new Request(RequestHeader.create("zmb070"), updateProfile);
			// The text view and the cached user resume are updated right away, without waiting for
			// the zmb070 reply.
			asynRequest(false, request);
			getCurrentUser().storeResume(introduce);
		}
	}

	/**
	 * Starts this screen from the given activity with no extras.
	 */
	public static void luanch(Activity context) {
		Intent intent = new Intent(context, AuthenticationInfoActivity.class);
		context.startActivity(intent);
	}
}
