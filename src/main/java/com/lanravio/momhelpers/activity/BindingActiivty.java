/*
 * Binds a phone number to the current account. The user enters the number, a password and a
 * verification code, and the button is enabled only while none of the three fields is empty.
 * Pressing it runs the name, password and code checks inherited from ValidateActivity, in that
 * order, then sends zmb014. On success the trimmed number is stored on User, RESULT_OK is set and
 * the screen closes.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.BindingRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class BindingActiivty extends ValidateActivity implements
		TextWatcher, OnRippleCompleteListener {

	private EditText phoneNumView;
	private EditText passwordView;
	private EditText validateCodeView;
	private RippleButton bindingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		setTitle(R.string.binding_phone);
		phoneNumView = (EditText) findViewById(R.id.binding_phone);
		passwordView = (EditText) findViewById(R.id.binding_passoword);
		validateCodeView = (EditText) findViewById(R.id.binding_validate_code);
		phoneNumView.addTextChangedListener(this);
		passwordView.addTextChangedListener(this);
		validateCodeView.addTextChangedListener(this);
		bindingBtn = (RippleButton) findViewById(R.id.binding_btn);
		// The bind button is handled in onComplete through the ripple listener, not through an
		// ordinary click listener.
		bindingBtn.setOnRippleCompleteListener(this);
	}

	/**
	 * Tells ValidateActivity which view is the send-code button.
	 */
	@Override
	protected int getValidateCodeButtonId() {
		return R.id.validate_code_btn;
	}

	/**
	 * Returns the trimmed phone field as the number that ValidateActivity works with.
	 */
	@Override
	protected String getPhoneNumber() {
		return phoneNumView.getText().toString().trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after any of the three fields changes, since the same watcher is attached to each of
	 * them.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (Utils.hasEmpty(phoneNumView, passwordView, validateCodeView)) {
			bindingBtn.setEnabled(false);
		} else {
			bindingBtn.setEnabled(true);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod() == "zmb014") {
			ToastMaster.popToast(this, R.string.binding_success);
			// RESULT_OK reaches callers that used launchForResult. Callers that used launch do not
			// receive it.
			setResult(RESULT_OK);
			User.get().storePhoneNumber(phoneNumView.getText().toString().trim());
			finish();
		}
	}

	public static void launchForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, BindingActiivty.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, BindingActiivty.class);
		context.startActivity(intent);
	}

	/**
	 * Code type 4 is the value this screen reports to ValidateActivity. The change-number screen
	 * reports 3.
	 */
	@Override
	protected int getValidateCodeType() {
		return 4;
	}

	@Override
	public void onComplete(View v) {
		// super.onComplete runs first, so the base class sees every ripple completion.
		super.onComplete(v);
		if (v.getId() == R.id.binding_btn) {
			String name = phoneNumView.getText().toString().trim();
			// A failed name or password check returns here without a toast from this method. Only
			// a bad code shows one.
			if (!validateName(name))
				return;
			if (!validatePassword(passwordView.getText().toString()))
				return;
			if(!validateCode(validateCodeView.getText().toString().trim())){
				ToastMaster.longToast(R.string.enter_right_validate_code);
				return;
			}
			BindingRequest bindingPhoneNum = new BindingRequest();
			bindingPhoneNum
					.setOther_account(phoneNumView.getText().toString());
			bindingPhoneNum.setPassword(passwordView.getText().toString());
			// The zmb014 body sends type 0 together with the number, password and code.
			bindingPhoneNum.setType(0);
			bindingPhoneNum
					.setValid_code(validateCodeView.getText().toString());
			Request request = new Request(RequestHeader
					.create("zmb014"), bindingPhoneNum);
			asynRequest(request);
		}
	}

}
