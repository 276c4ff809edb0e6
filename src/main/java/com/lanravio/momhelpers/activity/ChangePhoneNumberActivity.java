/*
 * Replaces the account's phone number. The current number is shown masked by Utils.hidePhoneNum.
 * The change button is enabled only while the new-number and code fields are both filled. Clicking
 * it checks the new number and the code, then sends zmb015 with type 1. On success the new number
 * is stored on User and returned to the caller in the "result" extra before the screen closes.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.ValidatePhoneNumber;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 更换手机号码
 */
public class ChangePhoneNumberActivity extends ValidateActivity implements
		TextWatcher {

	private TextView currentPhoneNumView;
	private EditText newPhoneNumView;
	private EditText validateCodeView;
	private Button exchagnePhoneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_number);
		setTitle(R.string.tab_change_phone);
		currentPhoneNumView = (TextView) findViewById(R.id.current_phone_num);
		newPhoneNumView = (EditText) findViewById(R.id.new_phone_num);
		validateCodeView = (EditText) findViewById(R.id.validate_code);
		exchagnePhoneBtn = (Button) findViewById(R.id.exchagne_phone);
		// The activity itself is the click listener. onClick passes every click to
		// ValidateActivity before it handles the change button.
		exchagnePhoneBtn.setOnClickListener(this);
		newPhoneNumView.addTextChangedListener(this);
		validateCodeView.addTextChangedListener(this);
		String phoneNum = Utils.hidePhoneNum(User.get()
				.getPhoneNumber());
		currentPhoneNumView.setText(phoneNum);
	}
	
	@Override
	protected int getValidateCodeButtonId() {
		return R.id.validate_code_btn;
	}
	
	/**
	 * The trimmed new number is what ValidateActivity works with, and it is also what gets stored
	 * and returned on success.
	 */
	@Override
	protected String getPhoneNumber() {
		return newPhoneNumView.getText().toString().trim();
	}

	@Override
	protected int getValidateCodeType() {
		// Type 3 is the code type this screen reports. The binding screen reports 4.
		return 3;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == exchagnePhoneBtn.getId()) {
			String name = newPhoneNumView.getText().toString();
			if (!validateName(name))
				return;
			if(!validateCode(validateCodeView.getText().toString().trim())){
				// Only a bad code shows a toast here. A failed number check returns without a
				// message from this method.
				ToastMaster.longToast(R.string.enter_right_validate_code);
				return;
			}
			ValidatePhoneNumber changePhoneNum = new ValidatePhoneNumber();
			changePhoneNum.setPhone_number(name);
			changePhoneNum.setValid_code(validateCodeView.getText().toString());
			// The request body carries type 1 alongside the new number and the code.
			changePhoneNum.setType(1);
			Request request = new Request(RequestHeader
					.create("zmb015"), changePhoneNum);
			asynRequest(request);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both watched fields must be non-empty for the button to be enabled.
		if (Utils.hasEmpty(newPhoneNumView, validateCodeView)) {
			exchagnePhoneBtn.setEnabled(false);
		} else {
			exchagnePhoneBtn.setEnabled(true);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod() == "zmb015") {
			ToastMaster.popToast(this, R.string.change_success);
			Intent data = new Intent();
			// The caller reads the new number from the "result" extra, and getPhoneNumber trims it
			// first.
			data.putExtra("result", getPhoneNumber());
			setResult(RESULT_OK, data);
			User.get().storePhoneNumber(getPhoneNumber());
			finish();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only errors the server responded to are shown, and only for method zmb019. Other
		// failures are left to the base class.
		if (error.isServerRespondedError()) {
			if (request.getMethod() == "zmb019") {
				ToastMaster.popToast(this, error.getCauseMessage());
			}
		}
	}

	/**
	 * Callers start this screen for a result so that they receive the new number.
	 */
	public static void launchForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, ChangePhoneNumberActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
}
