/*
 * Resets a password using the phone number and a validation code. The class supplies
 * ValidateActivity with the code button id, the trimmed phone number and code type 2. A text
 * watcher on all three fields enables the reset button only when none is empty. When the button's
 * ripple completes, the phone number and new password are checked first and then the code. The
 * request sends the MD5 of the new password, the phone number, the code and type 2 under method
 * "zmb015". Success shows a toast and closes the screen, and server-side errors for that request
 * toast their cause.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.ValidatePhoneNumber;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public class FindPasswordActivity extends ValidateActivity implements
		TextWatcher {
	private EditText phoneNumView;
	private EditText validateCodeView;
	private EditText newPasswordView;
	private RippleButton findPasswordBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);

		setTitle("找回密码");

		initUI();
	}

	private void initUI() {
		phoneNumView = (EditText) findViewById(R.id.phone_num);
		validateCodeView = (EditText) findViewById(R.id.validate_code);
		newPasswordView = (EditText) findViewById(R.id.new_password);
		findPasswordBtn = (RippleButton) findViewById(R.id.find_password_btn);

		phoneNumView.addTextChangedListener(this);
		validateCodeView.addTextChangedListener(this);
		newPasswordView.addTextChangedListener(this);
		// The activity itself receives ripple completion, which is handled in onComplete.
		findPasswordBtn.setOnRippleCompleteListener(this);
	}

	@Override
	protected int getValidateCodeButtonId() {
		return R.id.validate_code_btn;
	}

	@Override
	protected String getPhoneNumber() {
		return phoneNumView.getText().toString().trim();
	}

    @Override
    protected int getValidateCodeType(){
        // The same type value, 2, is also set on the reset request body in onComplete.
        return 2;
    }

	@Override
	public void onComplete(View v) {
		super.onComplete(v);
		if (v.getId() == findPasswordBtn.getId()) {

			String name = phoneNumView.getText().toString();

			// Because the && short-circuits, the password is only checked after the phone number
			// passes, and the code only after both.
			if (validateName(name)
					&& validatePassword(newPasswordView.getText().toString())) {
                if(!validateCode(validateCodeView.getText().toString().trim())){
                    ToastMaster.longToast(R.string.enter_right_validate_code);

                } else{
                    ValidatePhoneNumber findPassword = new ValidatePhoneNumber();
                    // The new password is sent as the MD5 of the exact typed text, untrimmed.
                    findPassword.setPassword(Utils.md5(newPasswordView
                            .getText().toString()));
                    findPassword.setPhone_number(name);
                    findPassword.setValid_code(validateCodeView.getText().toString());
                    findPassword.setType(2);
                    Request request = new Request(
                            RequestHeader.create("zmb015"),
                            findPassword);
                    asynRequest(request);
                }
			}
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
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Only the reset request's result shows the success toast and closes the screen.
		if (request.getMethod() == "zmb015") {
			ToastMaster.popToast(this, R.string.find_psw_success);
			finish();
		}
	}

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        if(request.getMethod() == "zmb015" &&
                error.isServerRespondedError()){
            ToastMaster.shortToast(error.getCauseMessage());
        }
    }



	@Override
	public void afterTextChanged(Editable s) {
		// The button is disabled as soon as any one of the three fields is empty.
		if (Utils.hasEmpty(phoneNumView, newPasswordView, validateCodeView)) {
			findPasswordBtn.setEnabled(false);
		} else {
			findPasswordBtn.setEnabled(true);
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, FindPasswordActivity.class);
		context.startActivity(intent);
	}
}
