/*
 * Builds a settings screen bound to the shared User singleton, which it both reads and observes,
 * so each User notification reruns refreshUI. onCreate looks up the views, sets up the baby date
 * picker from the current mom state, routes every row's ripple-complete event to onComplete, and
 * shows the disk cache size. Birthday, gender and state edits are stored in User first, then sent
 * through updateRemote. doStuffWithResult handles one reply by replacing the stored id and XMPP
 * password and logging the XMPP client in again.
 */
package com.lanravio.momhelpers.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.utils.IoUtil;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UpdateProfile;
import com.lanravio.momhelpers.api.response.RegisterResultResponse;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.utils.DateUtil;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.BaseShareDialog;
import com.lanravio.momhelpers.widget.GenderPickerDialog;
import com.lanravio.momhelpers.widget.ShareDialog;
import com.lanravio.momhelpers.widget.SimpleDialog;
import com.lanravio.momhelpers.widget.SwitchView;

import ics.datepicker.ICSDatePickerDialog;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class SettingActivity extends NetworkActivity implements Observer, OnRippleCompleteListener {
	
	/**
	 * Request code given to ChooseMomStateActivity; onActivityResult matches on it to decide
	 * whether to upload the profile.
	 */
	private static final int MOM_STATE = 101;
	private TextView statusView;
	private TextView accountsType;
	private LinearRippleView statusLayout;
	private LinearRippleView accountsLayout;
	private TextView birthdayText;
	/**
	 * Built once in onCreate, so its min or max bound reflects the mom state at that moment;
	 * refreshUI does not recompute it.
	 */
	private ICSDatePickerDialog dialog;
	private TextView babyBirthdayValue;
	private LinearRippleView genderLayout;
	private LinearRippleView birthdayLayout;
	private View birthdayDivider = null;
	private View genderDivider = null;
	private SwitchView switchView;
	private TextView genderView;
	private ShareDialog shareDialog;
	private LinearRippleView clearCacheLayout;
	private TextView cacheLenthView;
	private LinearRippleView shareLayout;
	private LinearRippleView aboutUsLayout;
	private LinearRippleView feedbackLayout;
	private LoadingDialog loadingDialog;
	private LinearRippleView giveMarksLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with deleteObserver in onDestroy; between the two calls every User notification
		// reaches update().
		User.get().addObserver(this);
		setContentView(R.layout.activity_setting);
		setTitle(R.string.setting);
		statusView = (TextView)findViewById(R.id.status);
		statusLayout = (LinearRippleView)findViewById(R.id.status_layout);
		birthdayLayout = (LinearRippleView)findViewById(R.id.date_layout);
		birthdayText = (TextView)findViewById(R.id.date_text);
		birthdayDivider = findViewById(R.id.date_divider);
		babyBirthdayValue =  (TextView)findViewById(R.id.baby_birthday);
		genderLayout = (LinearRippleView)findViewById(R.id.gender_layout);
		genderDivider = findViewById(R.id.gender_divider);
		genderView = (TextView)findViewById(R.id.gender);
		accountsType = (TextView)findViewById(R.id.accounts_type);

		dialog = new ICSDatePickerDialog(this);
		Calendar c = Calendar.getInstance();
		if(User.get().getMomState() == 0){//状态0时最大可选日期为当天
			dialog.setMaxDate(c.getTimeInMillis());
		}else{  //其他状态最小可选日期为第二天
			c.add(Calendar.DAY_OF_YEAR, 1);
			dialog.setMinDate(c.getTimeInMillis());
		}
		// With no stored birthday the picker keeps its own default; a stored string that fails to
		// parse falls back to c, which is today in state 0 and tomorrow otherwise.
		if (User.get().getBabyBirthday() != null) {
			Date date = DateUtil.parse(User.get().getBabyBirthday(), "yyyy-MM-dd");
			if (date == null) {
				dialog.updateDate(c.getTime());
			}else{
				dialog.updateDate(date);
			}
		}
		
		dialog.setDatePickListener(new ICSDatePickerDialog.DatePickerListener() {
			@Override
			public void onPickDate(Calendar calendar) {
				// Stores the date before calling updateRemote, because updateRemote reads the
				// birthday back from the current user rather than taking it as an argument.
				String date = DateUtil.formart(calendar);
				babyBirthdayValue.setText(date);
				User.get().storeBabyBirthday(date);
				updateRemote();
			}
		});

		clearCacheLayout = (LinearRippleView)findViewById(R.id.clear_cache_layout);
		cacheLenthView = (TextView)findViewById(R.id.cache_length);
		shareLayout = (LinearRippleView)findViewById(R.id.share_layout);
		aboutUsLayout = (LinearRippleView)findViewById(R.id.about_us_layout);
		feedbackLayout = (LinearRippleView)findViewById(R.id.feedback_layout);
		giveMarksLayout = (LinearRippleView)findViewById(R.id.give_marks_layout);
		accountsLayout = (LinearRippleView)findViewById(R.id.accounts_layout);
		
		switchView = (SwitchView)findViewById(R.id.switch_view);
		// Each toggle is only persisted locally; no server request is made for it.
		switchView.setChecked(User.get().isVoiceOn());
		switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean isChecked, SwitchView v) {
				User.get().storeVoiceOn(isChecked);
			}
		});
		
		genderLayout.setOnRippleCompleteListener(this);
		statusLayout.setOnRippleCompleteListener(this);
		birthdayLayout.setOnRippleCompleteListener(this);
		clearCacheLayout.setOnRippleCompleteListener(this);
		shareLayout.setOnRippleCompleteListener(this);
		aboutUsLayout.setOnRippleCompleteListener(this);
		feedbackLayout.setOnRippleCompleteListener(this);
		giveMarksLayout.setOnRippleCompleteListener(this);
		accountsLayout.setOnRippleCompleteListener(this);
		loadingDialog = new LoadingDialog(this);
		
		// Sizes use one fraction digit and the Chinese locale's grouping, e.g. 1234.56 formats as
		// "1,234.6M".
		double length = Utils.sizeOfDiskCache();
		NumberFormat nf =NumberFormat.getInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(1) ;
		String lenth = nf.format(length) + "M";
		cacheLenthView.setText(lenth);
		refreshUI();
	}
	
	/**
	 * State 0 shows the gender row and the birthday label. State 2 hides the date row entirely.
	 * Any other state hides gender and labels the date row with pre_date.
	 */
	private void refreshUI(){
		statusView.setText(User.get().getMomStateString());
		accountsType.setText(User.get().getLoginTypeString());
		if(User.get().getMomState() == 0){
			genderLayout.setVisibility(View.VISIBLE);
			genderDivider.setVisibility(View.VISIBLE);
			genderView.setText(User.get().getBabyGenderString());
			birthdayText.setText(R.string.birthday);
		}else{
			genderDivider.setVisibility(View.GONE);
			genderLayout.setVisibility(View.GONE);
			birthdayText.setText(R.string.pre_date);
		}
		
		if (User.get().getMomState() == 2) {
			birthdayLayout.setVisibility(View.GONE);
			birthdayDivider.setVisibility(View.GONE);
		}else {
			birthdayLayout.setVisibility(View.VISIBLE);
			birthdayDivider.setVisibility(View.VISIBLE);
			// A null or empty birthday shows a placeholder text instead.
			if (!TextUtils.isEmpty(User.get().getBabyBirthday())) {
				babyBirthdayValue.setText(User.get().getBabyBirthday());
			}else{
				babyBirthdayValue.setText("未知");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// For this reply the current login is cleared first. The new user id and password from the
		// response are then stored, and the XMPP client logs in with the password read back from
		// User.
		if (request.getMethod() == "zmb051") {
			Utils.loginOut();
			Response<RegisterResultResponse> resp = (Response<RegisterResultResponse>)result;
			RegisterResultResponse data = resp.getData();
			User.get().storeId(data.getUser_id());
			User.get().storeXmppPassword(data.getPwd());
			MomApplication.getInstance().getXmppClient().login(data.getUser_id(), User.get().getXmppPassword(), null);
			ToastMaster.popCenterTips(this, getString(R.string.logout_successful));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Once the share dialog exists, it receives every activity result, whatever the request
		// code.
		if (shareDialog != null) {
			shareDialog.onActivityResult(getContentViewHeight(), resultCode, data);
		}
		
		// Only a successful result from the state chooser that carries data triggers the upload.
		// updateRemote takes the state from the current user, not from the returned intent.
		if(resultCode == RESULT_OK && data != null && requestCode == MOM_STATE){
			updateRemote();
		}
	}
	
	/**
	 * mm_status is always sent, the birthday in every state except 2, and the gender only in state
	 * 0; e.g. state 1 sends status and birthday but no gender. The request goes through
	 * asynRequest, so its reply arrives in doStuffWithResult.
	 */
	private void updateRemote() {
		UpdateProfile updateProfile = new UpdateProfile();
		updateProfile.setMm_status(getCurrentUser().getMomState());
		
		if (getCurrentUser().getMomState() != 2) { //显示日期栏的状态才传birthday
			updateProfile.setBb_birthday(getCurrentUser().getBabyBirthday());
		}
		
		if (getCurrentUser().getMomState() == 0) {  //显示性别栏的状态才传gender
			updateProfile.setBaby_gender(User.get().getBabyGender());
		}
		Request request = new Request(RequestHeader.create("zmb017"), updateProfile);
		asynRequest(false, request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the User singleton from holding this activity and calling refreshUI
		// after it is destroyed.
		User.get().deleteObserver(this);
	}
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			refreshUI();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.status_layout:
			ChooseMomStateActivity.launchForResult(this, MOM_STATE);
			break;
		case R.id.accounts_layout:
			MyAccountActivity.launch(this);
			break;
		case R.id.date_layout:
			// The date row is already hidden in state 2; this check also keeps the picker closed
			// if the row is tapped in that state.
			if(User.get().getMomState() != 2){
				dialog.show();
			}
			break;
		case R.id.gender_layout:
			// A new picker is made on each tap, starting at the stored gender. The choice is
			// saved, shown and uploaded in that order.
			GenderPickerDialog genderDialog = new GenderPickerDialog(this, User.get().getBabyGender());
			genderDialog.setOnGenderSelectListener(new GenderPickerDialog.OnGenderSelectListener() {
				
				@Override
				public void onGenderSelect(int gender) {
					User.get().storeBabyGender(gender);
					genderView.setText(User.get().getBabyGenderString());
					updateRemote();
				}
			});
			genderDialog.show();
			break;
		case R.id.clear_cache_layout://清理缓存
			// This local dialog shadows the date picker field for the rest of this case.
			SimpleDialog dialog = new SimpleDialog(this, "提示","确认清空缓存文件?");
			dialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {
				
				@Override
				public void onClick(Dialog dialog) {
					double length = Utils.sizeOfDiskCache();
					// When the measured size is zero, nothing is deleted and the same success
					// toast appears at once.
					if(length > 0.0) {
						loadingDialog.show();
						new AsyncTask<Void, Void, Void>(){
							@Override
							protected Void doInBackground(Void... params) {
								// Deleting runs off the UI thread. onPostExecute then closes the
								// loading dialog and sets the label to "0M" without measuring the
								// cache again.
								String cachePath = Utils.getDiskCachePath(null).getPath();
								IoUtil.clearDir(cachePath);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								loadingDialog.dismiss();
								cacheLenthView.setText("0M");
								ToastMaster.popCenterTips(SettingActivity.this, "清理缓存成功");
							}
						}.execute(new Void[]{null});
					}else {
						ToastMaster.popCenterTips(SettingActivity.this, "清理缓存成功");
					}
				}
			});
			dialog.show();
			break;
		case R.id.share_layout:
			// Created lazily on the first tap and reused afterwards, so onActivityResult has
			// nothing to forward to until then.
			if(shareDialog == null){
				shareDialog = new ShareDialog(this,new BaseShareDialog.ShareItem(getString(R.string.share_to_friend), "", "http://www.appsite.example", null,102), null, null);
			}
			shareDialog.show();
			break;
		case R.id.about_us_layout:
			Intent aIntent = new Intent(this,AboutUsActivity.class);
			startActivity(aIntent);
			break;
		case R.id.feedback_layout:
			FeedBackActivity.launch(this);
			break;
		case R.id.give_marks_layout:
			try {
				// Opens this app's own package page through a market URI. If no installed app
				// handles it, ActivityNotFoundException is caught and a short toast is shown.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastMaster.shortToast("无法链接到应用市场");
			}
			break;
		default:
			break;
		}
	}
}
