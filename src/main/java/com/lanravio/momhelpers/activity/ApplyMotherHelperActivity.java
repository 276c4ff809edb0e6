/*
 * Collects an application form for the helper role and submits it as request "zmb045". The form
 * holds name, phone, QQ, qualification, introduction, chosen skills and two ID card photos. Each
 * ID photo is uploaded on its own with "zmb016_5" as soon as it is picked, and the server path
 * from the reply is kept in leftPath or rightPath; submission is refused until both are set. Skill
 * choices come from a local cache or, when that is absent, from request "zmb044", and are laid out
 * in rows of three whose toggles edit the skills list. Every text, checkbox and skill change
 * reruns changeApplyButtonStatus to enable or disable the apply button.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ImageUtils;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.entity.SkilledItem;
import com.lanravio.momhelpers.api.entity.WrapSkilled;
import com.lanravio.momhelpers.api.request.ApplyMomtherHelper;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.SkilledList;
import com.lanravio.momhelpers.api.response.UploadFiles;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SkilledLinearLayOut;

import ics.datepicker.ICSDatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class ApplyMotherHelperActivity extends PhotoPickingActivity
		implements CompoundButton.OnCheckedChangeListener, TextWatcher, OnRippleCompleteListener {
	private EditText realName;
	private ImageView idCardObverse;
	private ImageView idCardReverse;
	private EditText phoneNum;
	private EditText qqNum;
	private EditText professionAptitude;
	private LinearLayout skilledList;
	private EditText introduce;
	private Button applyButton;
	private CheckBox agreeCheckBox;
	private LinearRippleView bsmmExplainLayout;
	private LinearRippleView idCardObverseLayout;
	private LinearRippleView idCardReverseLayout;
	private TextView idCardObverseTxt1;
	private TextView idCardObverseTxt2;
	private TextView idCardReverseTxt1;
	private TextView idCardReverseTxt2;
	private ICSDatePickerDialog dialog;
	/**
	 * Names of the skills the user has toggled on, in click order; joined with commas into the
	 * request body on submit.
	 */
	private List<String> skills=new ArrayList<String>();
	/**
	 * isLeft and isRight record which card side the pending photo pick is for; onComplete sets
	 * exactly one of them before starting the picker.
	 */
	private boolean isLeft;
	private boolean isRight;
	/**
	 * Server-side paths returned by the upload replies, not local file paths; both stay null until
	 * the matching upload succeeds.
	 */
	private String leftPath;
	private String rightPath;
	/**
	 * The upload requests are kept so doStuffWithResult can tell, by reference equality, which
	 * side a reply belongs to.
	 */
	private RequestForUpload leftUpload;
	private RequestForUpload rightUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_motherhelper);
		initView();
		initData();
	}

	private void initData() {
		setTitle(R.string.tab_apply_mom_helper);
		// Layout must be inflated by initView before this, because refreshSkilled adds rows into
		// skilledList.
		refreshSkilled();
	}

	private TextView protocolTv;
	private void initView() {
		realName=(EditText) findViewById(R.id.aply_name);
		idCardObverse =(ImageView) findViewById(R.id.id_card_obverse);
		idCardReverse=(ImageView) findViewById(R.id.id_card_reverse);
		phoneNum=(EditText) findViewById(R.id.aply_phone_num);
		qqNum=(EditText) findViewById(R.id.aply_qq_num);
		professionAptitude=(EditText) findViewById(R.id.profession_aptitude);
		skilledList=(LinearLayout) findViewById(R.id.skill_list_lay);
		introduce=(EditText) findViewById(R.id.introduce_youself);
		applyButton=(Button) findViewById(R.id.apply_btn);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox_agree);
		bsmmExplainLayout = (LinearRippleView) findViewById(R.id.bsmm_explain_lay);
		idCardObverseLayout = (LinearRippleView) findViewById(R.id.id_card_obverse_layout);
		idCardReverseLayout = (LinearRippleView) findViewById(R.id.id_card_reverse_layout);
		idCardObverseTxt1 = (TextView) findViewById(R.id.id_card_obverse_txt_1);
		idCardObverseTxt2 = (TextView) findViewById(R.id.id_card_obverse_txt_2);
		idCardReverseTxt1 = (TextView) findViewById(R.id.id_card_reverse_txt_1);
		idCardReverseTxt2 = (TextView) findViewById(R.id.id_card_reverse_txt_2);
		protocolTv = (TextView)findViewById(R.id.bsmm_protocol);
		// Underlines the protocol text so it reads as a link; anti-aliasing keeps the underline
		// smooth.
		protocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		protocolTv.getPaint().setAntiAlias(true);
		
		// Clicks from these views go to onClick, while the ripple layouts report to onComplete
		// after their animation finishes.
		idCardObverse.setOnClickListener(this);
		idCardReverse.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		protocolTv.setOnClickListener(this);
		
		bsmmExplainLayout.setOnRippleCompleteListener(this);
		idCardObverseLayout.setOnRippleCompleteListener(this);
		idCardReverseLayout.setOnRippleCompleteListener(this);
		agreeCheckBox.setOnCheckedChangeListener(this);
		realName.addTextChangedListener(this);
		phoneNum.addTextChangedListener(this);
		qqNum.addTextChangedListener(this);
		introduce.addTextChangedListener(this);
		professionAptitude.addTextChangedListener(this);
	}
	@Override
	public void onClick(View v) {
		// The superclass handler runs first for every click; only the protocol link and the apply
		// button are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bsmm_protocol:
			SimpleBrowserActivity.launch(this, "http://www.app.example:8080/baby/bsmmxy.html", "帮手妈妈协议");
			break;
		// Checks run in a fixed order and the first failure shows a toast and returns, so the user
		// sees one message at a time, e.g. an unchecked agreement is reported before a bad phone
		// number.
		case R.id.apply_btn:
			if(!agreeCheckBox.isChecked()){
				ToastMaster.popToast(this, "请阅读并同意帮手妈妈协议");
				return;
			}
			if (!Utils.isPhoneNum(phoneNum.getText().toString().trim())) {
				ToastMaster.popToast(this, "手机号码格式不正确");
				return;
			}

			// EditText.length() counts characters, so a QQ entry of 16 digits is rejected while an
			// empty one passes this check.
			if(qqNum.length()>15){
				ToastMaster.popToast(this, "QQ号码格式不正确");
				return;
			}
			// This guarantee of at least one skill is what lets the trailing comma be removed
			// safely below.
			if(skills.isEmpty()){
				ToastMaster.popToast(this, "请选择擅长经验");
				return;
			}
			if(leftPath==null){
				ToastMaster.popToast(this, "请上传身份证正面照");
				return;
			}else if(rightPath==null){
				ToastMaster.popToast(this, "请上传身份证反面照");
				return;
			}
			if(professionAptitude.length()>20){
				ToastMaster.popToast(this, "职业资格不能多于20个字");
				return;
			}
			// The introduction must be 10 to 1000 characters long; an empty field gets its own
			// message before the too-short one.
			if(introduce.length()==0){
				ToastMaster.popToast(this, "认证介绍不能为空");
				return;
			}
			if(introduce.length()<10){
				ToastMaster.popToast(this, "认证介绍不能少于10个字");
				return;
			}
			if(introduce.getText().length()>1000){
				ToastMaster.popToast(this, "认证介绍不能多于1000个字");
				return;
			}
			if(agreeCheckBox.isChecked()){
				// Builds a comma-separated list, e.g. skills ["a","b"] gives "a,b," and then "a,b"
				// after the last comma is deleted.
				StringBuilder sb=new StringBuilder();
				int size=skills.size();
				for (int i = 0; i < size; i++) {
					sb.append(skills.get(i)).append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				
				ApplyMomtherHelper body=new ApplyMomtherHelper();
				body.setQualification(professionAptitude.getText().toString());
				body.setCard_img_a(leftPath);
				body.setCard_img_b(rightPath);
				body.setName(realName.getText().toString());
				body.setPhone_number(phoneNum.getText().toString());
				body.setQq(qqNum.getText().toString());
				body.setReason(introduce.getText().toString());
				body.setSkill_items(sb.toString());
				
				// The true flag is passed only here; photo uploads and the skill list request use
				// the single-argument form.
				Request request=new Request(RequestHeader.create("zmb045"), body);
				asynRequest(true,request);
			}
			break;
		}
	}

	@Override
	protected void onPhotoTaked(String picturePath) {
		// Each picked photo is uploaded right away as a one-file jpg list rather than at submit
		// time.
		super.onPhotoTaked(picturePath);
		UploadFileList files=new UploadFileList();
		FileItem item=new FileItem();
		item.setFix("jpg");
		item.setPath(picturePath);
		files.addFile(item);
		
		RequestForUpload re=new RequestForUpload(RequestHeader.create("zmb016_5"),files);
		// Storing the request in the side's field before sending it lets the reply be matched even
		// if both sides are uploading at once.
		if(isLeft){
			leftUpload=re;
		}else if(isRight){
			rightUpload=re;
		}
		asynRequest(re);

		// The preview is shown from the local file immediately, before the upload reply arrives; a
		// server error later hides it again.
		if(isLeft){
			showLeftImage(picturePath);
		}if(isRight){
			showRightImage(picturePath);
		}
		
	}
	
	/**
	 * Swaps the front-side prompt texts for the photo, forcing a fixed size from dimension
	 * resources and center-cropping the decoded bitmap to fill it.
	 */
	private void showLeftImage(String path) {
		idCardObverseTxt1.setVisibility(View.GONE);
		idCardObverseTxt2.setVisibility(View.GONE);
		idCardObverse.setVisibility(View.VISIBLE);
		int imgWidth =  getResources().getDimensionPixelSize(R.dimen.w150);
		int imgHeight =  getResources().getDimensionPixelSize(R.dimen.h203);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		idCardObverse.setScaleType(ImageView.ScaleType.CENTER_CROP);
		idCardObverse.setLayoutParams(params);
		idCardObverse.setImageDrawable(new BitmapDrawable(getResources(), getLoacalBitmap(path)));
	}
	
	/**
	 * Same as showLeftImage but for the back-side views.
	 */
	private void showRightImage(String path) {
		idCardReverseTxt1.setVisibility(View.GONE);
		idCardReverseTxt2.setVisibility(View.GONE);
		idCardReverse.setVisibility(View.VISIBLE);
		int imgWidth =  getResources().getDimensionPixelSize(R.dimen.w150);
		int imgHeight =  getResources().getDimensionPixelSize(R.dimen.h203);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		idCardReverse.setScaleType(ImageView.ScaleType.CENTER_CROP);
		idCardReverse.setLayoutParams(params);
		idCardReverse.setImageDrawable(new BitmapDrawable(getResources(), getLoacalBitmap(path)));
	}
	
	public Bitmap getLoacalBitmap(String url) {
		return ImageUtils.decodeFile(url);
	}

	/**
	 * A null cache result triggers the "zmb044" request, whose reply renders and refills the cache
	 * under the same key; an empty but non-null cached list renders nothing and sends no request.
	 */
	private void refreshSkilled() {
		List<SkilledItem> list=Utils.querySkilled("000000");
		if(list==null){
			requestAllSkilledList();
		}else{
			refreshSkilled(list);
		}
	}

	/**
	 * Rows are built every third index, each taking up to three items, e.g. seven skills give rows
	 * at i=0, 3 and 6, the last row holding only its first skill.
	 */
	private void refreshSkilled(final List<SkilledItem> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Existing rows are cleared only when there is new data, so a null or empty list leaves
		// the current rows in place.
		skilledList.removeAllViews();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0) {
				WrapSkilled skilled = new WrapSkilled();
				skilled.setSkill_name_1(list.get(i).getSkill_name());
				skilled.setSkill_value_1(list.get(i).getSkill_value());
				if(i+1<size){
					skilled.setSkill_name_2(list.get(i+1).getSkill_name());
					skilled.setSkill_value_2(list.get(i+1).getSkill_value());
				}
				if(i+2<size){
					skilled.setSkill_name_3(list.get(i+2).getSkill_name());
					skilled.setSkill_value_3(list.get(i+2).getSkill_value());
				}
				SkilledLinearLayOut skillLay=new SkilledLinearLayOut(this);
				skillLay.setSkilledData(skilled);
				skillLay.setOnSkilledClickListener(new SkilledLinearLayOut.OnSkilledClickListener() {
					@Override
					public void click_3(boolean isObtain, String name) {
						addSkilled(isObtain, name);
					}
					@Override
					public void click_2(boolean isObtain, String name) {
						addSkilled(isObtain, name);
					}
					@Override
					public void click_1(boolean isObtain, String name) {
						addSkilled(isObtain, name);
					}
					// Selecting appends the name without a duplicate check; deselecting removes
					// one matching entry if present; either way the button state is rechecked.
					private void addSkilled(boolean isObtain, String name) {
						if(isObtain){
							skills.add(name);
						}else{
							if(skills.contains(name)){
								skills.remove(name);
							}
						}
						changeApplyButtonStatus();
					}
				});
				skilledList.addView(skillLay);
			}
		}
	}

	/**
	 * The null body sends a request with only the "zmb044" header; the reply is handled in
	 * doStuffWithResult.
	 */
	private void requestAllSkilledList() {
		Request re=new Request(RequestHeader.create("zmb044"), null);
		asynRequest(re);
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Replies are dispatched by request method name; each branch handles one of the three
		// requests this screen sends.
		if(request.getMethod().equals("zmb045")){
			ToastMaster.shortToast(result.getMessage());
			// A successful submission marks the user locally with value 1 before closing the
			// screen.
			User.get().storeIsBsmm(1);
			finish();
		}
		if(request.getMethod().equals("zmb044")){
			// The fetched list is both rendered and written back to the cache that refreshSkilled
			// reads first.
			SkilledList list=((SkilledList)result.getData());
			List<SkilledItem> items=list.getItems();
			refreshSkilled(items);
			Utils.updateAllSkilled(items,"000000");
		}
		if(request.getMethod().equals("zmb016_5")){
			@SuppressWarnings("unchecked")
			Response<UploadFiles> us=(Response<UploadFiles>) result;
			UploadFiles data=us.getData();
			// A reply without data leaves the path null and the side flag set, so submission stays
			// blocked for that side.
			if(data!=null){
				String file_path = data.getFile_path();
				if(request==leftUpload){
					leftPath= file_path;
					isLeft=false;
				}else if(request==rightUpload){
					rightPath= file_path;
					isRight=false;
				}
			}
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only errors the server answered produce UI changes here; other failures are left to the
		// superclass handler.
		if(request.getMethod().equals("zmb045")){
			if(error.isServerRespondedError()){
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
		if(request.getMethod().equals("zmb016_5")){
			// A server-rejected upload hides both previews and restores both prompts, regardless
			// of which side was uploading.
			if(error.isServerRespondedError()){
				idCardObverseTxt1.setVisibility(View.VISIBLE);
				idCardObverseTxt2.setVisibility(View.VISIBLE);
				idCardObverse.setVisibility(View.GONE);
				idCardReverseTxt1.setVisibility(View.VISIBLE);
				idCardReverseTxt2.setVisibility(View.VISIBLE);
				idCardReverse.setVisibility(View.GONE);
				ToastMaster.shortToast(error.getCauseMessage());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is hidden after the default back handling, which may already have started
		// finishing the activity.
		super.onBackPressed();
		ViewUtils.hideSoftInputFromWindow(this, introduce);
	}

	/**
	 * Empty fields get their hint text reapplied; the button is enabled only when phone and QQ are
	 * filled, the agreement is checked, the introduction is filled and at least one skill is
	 * chosen, with the real name not part of this check.
	 */
	private void changeApplyButtonStatus() {
		if (realName.getText().length() < 1) {
			realName.setHint(R.string.real_name);
		}
		if (phoneNum.getText().length() < 1) {
			phoneNum.setHint(R.string.phone_num);
		}
		if (qqNum.getText().length() < 1) {
			qqNum.setHint(R.string.qq_num);
		}
		if (professionAptitude.getText().length() < 1) {
			professionAptitude.setHint(R.string.profession_aptitude);
		}
		if (introduce.getText().length() < 1) {
			introduce.setHint(R.string.introduce);
		}
		if (!Utils.hasEmpty(phoneNum, qqNum)&&agreeCheckBox.isChecked()
				&&!Utils.hasEmptyTv(introduce)
				&&!skills.isEmpty()) {
			applyButton.setEnabled(true);
		} else {
			applyButton.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changeApplyButtonStatus();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Only the after-change callback is used, so the button state is recomputed once per edit.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		changeApplyButtonStatus();
	}
	
	public static void launch(Activity context){
		Intent intent = new Intent(context, ApplyMotherHelperActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Fires after the ripple animation on the three layouts registered in initView.
	 */
	@Override
	public void onComplete(View v) {
		switch (v.getId()) {
		case R.id.bsmm_explain_lay:
			TopicDetailActivity.launch(this, "163");
			break;
		case R.id.id_card_obverse_layout:
			// The side flags must be set before requestTakePhoto so onPhotoTaked knows which card
			// the chosen picture is for.
			isLeft=true;
			isRight=false;
			requestTakePhoto(getString(R.string.select_picture),0);
			break;
		case R.id.id_card_reverse_layout:
			isRight=true;
			isLeft=false;
			requestTakePhoto(getString(R.string.select_picture),0);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, a touch outside the focused text field hides the keyboard, and the
		// event is still passed on normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions follow the same path as the default Activity dispatch: window first, then
		// onTouchEvent if the window did not consume it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	// True when the touch falls outside the focused EditText's bounds.
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Edges count as outside because the comparisons are strict, e.g. a field at left 100, top
		// 200, size 300x80 spans x 100..400 and y 200..280, and a touch at x=100 returns true.
		if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) { 
                return false;
            } else {
                return true;
            } 
        } 
		return false;
	}
}
