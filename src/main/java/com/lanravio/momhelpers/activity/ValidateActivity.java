/*
 * Base screen for forms that send a phone verification code; subclasses provide the phone number,
 * the button id and the code type. Tapping the button validates the number, requires more than 60
 * seconds since the last successful request and sends the code request. A success response
 * disables the button, starts the resend countdown and records the time. Subclasses also get
 * phone, password and code-length checks.
 */
package com.lanravio.momhelpers.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.VerificationCodeRequest;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

public abstract class ValidateActivity extends NetworkActivity implements
		OnRippleCompleteListener {

	private static final int VALIDATE_CODE_LENGTH = 4;
	/**
	 * Static handler on the main looper, so countdown ticks run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Static, so the limit applies across all instances in the process; held in seconds, and -1
	 * until the first success.
	 */
	private static long lastGetValidateCodeTime = -1; // 记录最后一次请求验证码的时间，防止操作过于频繁
	private RippleButton validateCodeButton;
	/**
	 * Seconds left in the countdown, decremented once per tick.
	 */
	private int maxWaitSeconds = 60;

	@Override
	protected void onStart() {
		super.onStart();
		// Looks the button up once, after the subclass has set its layout.
		if (validateCodeButton == null) {
			validateCodeButton = (RippleButton) findViewById(getValidateCodeButtonId());
			validateCodeButton.setOnRippleCompleteListener(this);
		}
	}

	@Override
	public void onComplete(View v) {
		if (v.getId() == getValidateCodeButton().getId()) {
			getValidateCode();
		}
	}

	private Button getValidateCodeButton() {
		return validateCodeButton;
	}

	protected boolean validateName(String name) {
		if (Utils.isPhoneNum(name)) {
			return true;
		} else {
			ToastMaster.longToast(R.string.enter_right_phone_num);
			return false;
		}
	}

	protected boolean validatePassword(String password) {
		if (!Utils.validatePassword(password)) {
			ToastMaster.longToast(R.string.incorrect_passowrd_length);
			return false;
		}
		return true;
	}

	protected boolean validateCode(String code) {
		// Only the length is checked: exactly four characters pass.
		if (code.length() == VALIDATE_CODE_LENGTH) {
			return true;
		}
		return false;
	}

	/**
	 * 发送获取验证码请求
	 */
	private void getValidateCode() {
		String phoneNum = getPhoneNumber();
		if (validateName(phoneNum)) {
			// Example: last success at 1000 s; a tap at 1061 s is allowed, while one at 1060 s is
			// refused with a toast.
			if (lastGetValidateCodeTime == -1
					|| (System.currentTimeMillis() / 1000 - lastGetValidateCodeTime) > 60) {
				VerificationCodeRequest veri = new VerificationCodeRequest();
				veri.setPhone_number(phoneNum);
				veri.setType(getValidateCodeType());
				asynRequest(new Request(
						RequestHeader.create("zmb019"),
						veri));
			} else {
				ToastMaster.shortToast("请求验证码过于频繁，请稍后在试");
			}

		}
	}

	/**
	 * 获取验证码后的倒数计时
	 */
	private void startCountDown() {
		// Each tick reposts itself one second later until the counter reaches zero, when the
		// button becomes clickable again; rescheduling stops once the activity is finishing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (maxWaitSeconds == 0) {
					getValidateCodeButton().setText("重新获取");
					getValidateCodeButton().setClickable(true);
					maxWaitSeconds = 60;
				} else {
					getValidateCodeButton().setText(
							String.valueOf(maxWaitSeconds) + "秒后重新获取");
					if (!isFinishing())
						startCountDown();
				}
				maxWaitSeconds--;
			}
		}, 1 * 1000);
	}

	protected abstract String getPhoneNumber();

	protected abstract int getValidateCodeButtonId();

	protected abstract int getValidateCodeType();

	@Override
	public void doStuffWithResult(ApiRequest req, ApiResponse<?> result) {
		super.doStuffWithResult(req, result);
		if (req.getMethod() == "zmb019") {
			getValidateCodeButton().setClickable(false);
			startCountDown();
			// The time is recorded only on success, so failed requests do not start the 60-second
			// limit.
			lastGetValidateCodeTime = System.currentTimeMillis() / 1000;
			ToastMaster.shortToast(R.string.get_validate_code_success);
		}
	}



	@Override
	public void onRequestFailed(ApiRequest req, HttpError error) {
		super.onRequestFailed(req, error);
		if (error.isServerRespondedError()) {
			if (req.getMethod() == "zmb019") {
				ToastMaster.longToast(error.getCauseMessage());
			}
		}
	}

}
