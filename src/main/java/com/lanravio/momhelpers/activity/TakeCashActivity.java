/*
 * Withdrawal screen: the user enters an amount, an account, a real name and a 4-character
 * verification code, then submits a withdrawal. One TextWatcher serves all four fields:
 * onTextChanged reshapes the amount while that field has focus, and afterTextChanged decides again
 * whether the submit button is enabled. Requesting a code sends zmb019; its success starts a
 * one-second countdown and records the time used for rate limiting. Submitting sends zmb041, and
 * its answer in doStuffWithResult returns the new balance and blocked money to the caller and
 * finishes the screen.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.VerificationCodeRequest;
import com.lanravio.momhelpers.api.request.WithdrawCash;
import com.lanravio.momhelpers.api.response.WithdrwaCashResponse;
import com.lanravio.momhelpers.utils.Utils;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/***
 * 提现界面
 *
 */
public class TakeCashActivity extends NetworkActivity implements TextWatcher {

    private EditText zfbAmountEt;
    private EditText takeCashCountEt;
    private TextView balanceTv;
    private LinearLayout getValidateLay;
    private TextView getValidateTv;
    private EditText verificationCodeEt;
    private Button takeCashBtn;
    private EditText trueName;

    /**
     * The exact length validateCode accepts; shorter or longer codes are rejected before any
     * request is sent.
     */
    private static final int VALIDATE_CODE_LENGTH = 4;
    /**
     * Time of the last successful code request in seconds since the epoch, or -1 if there has been
     * none. Because it is static it outlives this activity instance, so reopening the screen keeps
     * the wait in force.
     */
    private static long lastGetValidateCodeTime = -1;


    /**
     * Static handler on the main looper that runs the countdown ticks.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static int MAX_WAITE_TIME = 60;
    /**
     * Seconds left on the countdown label, lowered by one on each tick starting from
     * MAX_WAITE_TIME.
     */
    private int maxWaitSeconds = MAX_WAITE_TIME;
    /**
     * The amount captured at submit time, so the zmb041 result handler can add it to the blocked
     * money.
     */
    private String cashCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_cash);
        // 初始化UI
        initView();
        initData();
    }

    private void initData() {
        // 设置标题
        setTitle(R.string.tab_take_cash);
        // Shows the available amount, balance minus blocked money as computed by
        // Utils.floatSubString, with 元 appended.
        balanceTv.setText(String.valueOf(Utils.floatSubString(getCurrentUser().getBalance(),
                getCurrentUser().getBlockMoney())) + "元");
    }

    private void initView() {
        getValidateLay = (LinearLayout) findViewById(R.id.get_validate_layout);
        getValidateTv = (TextView) findViewById(R.id.take_cash_validate_code_tv);
        balanceTv = (TextView) findViewById(R.id.current_balance);
        takeCashCountEt = (EditText) findViewById(R.id.take_cash_count);
        zfbAmountEt = (EditText) findViewById(R.id.zfb_amount);
        verificationCodeEt = (EditText) findViewById(R.id.verification_code);
        takeCashBtn = (Button) findViewById(R.id.take_cash_btn);
        trueName = (EditText) findViewById(R.id.zfb_true_name);

        takeCashCountEt.addTextChangedListener(this);
        zfbAmountEt.addTextChangedListener(this);
        verificationCodeEt.addTextChangedListener(this);
        trueName.addTextChangedListener(this);

        takeCashBtn.setOnClickListener(this);
        // If less than 1 is available (for example balance 5.5 with 5 blocked leaves 0.5), the
        // code link is greyed out and gets no click listener, so no code can be requested from
        // this screen.
        if (getCurrentUser().getBalance() - getCurrentUser().getBlockMoney() < 1) {
            getValidateTv.setTextColor(getResources().getColor(R.color.blue_b4d2e5));
            getValidateTv.setEnabled(false);
        } else {
            getValidateTv.setEnabled(true);
            getValidateTv.setTextColor(getResources().getColor(R.color.blue_40b6ff));
            getValidateLay.setOnClickListener(this);
        }
    }

    /**
     * After a successful withdrawal the caller receives the new balance and blocked money through
     * onActivityResult.
     */
    public static void launchForReult(Activity context, int requestCode) {
        Intent intent = new Intent(context, TakeCashActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is shared by four fields, so these rules apply only while the amount field
        // has focus. Each setText below fires this watcher again with the corrected text.
        if (takeCashCountEt.isFocused()) {
            if (s.toString().contains(".")) {
                // Keeps at most two decimals: for "12.345" the dot is at index 2 and 6-1-2 = 3 >
                // 2, so the text is cut to index 2+3 and becomes "12.34".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    takeCashCountEt.setText(s);
                    takeCashCountEt.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                takeCashCountEt.setText(s);
                takeCashCountEt.setSelection(2);
            }

            // A leading zero may be followed only by a dot: "05" is reduced to "0", while "0.5" is
            // left as it is.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    takeCashCountEt.setText(s.subSequence(0, 1));
                    takeCashCountEt.setSelection(1);
                    return;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        changeTakeCashButtonStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_validate_layout:
                // 1.获取验证码
                getValidateCode();
                break;
            case R.id.take_cash_btn:

                // Submission is skipped when ViewUtils.isFastDoubleClick reports a rapid repeat
                // tap.
                if (!ViewUtils.isFastDoubleClick()) {
                    // 3.获取填充的信息
                    if (!validateCode(verificationCodeEt.getText().toString()
                            .trim())) {
                        ToastMaster.longToast(R.string.enter_right_validate_code);
                        return;
                    }
                    // The checks run in order, code length first and then the minimum amount; the
                    // first failure shows a toast and nothing is sent.
                    boolean takeCashCountEligibility = takeCashCountEligibility(takeCashCountEt
                            .getText().toString().trim());
                    if (!takeCashCountEligibility) {
                        ToastMaster.longToast(R.string.take_cash_count_insufficient);
                        return;
                    }
                    cashCount = takeCashCountEt.getText().toString().trim();
                    WithdrawCash body = new WithdrawCash();
                    body.setAli_account(zfbAmountEt.getText().toString().trim());
                    body.setMoney(cashCount);
                    body.setValid_code(verificationCodeEt.getText().toString().trim());
                    body.setTrue_name(trueName.getText().toString().trim());
                    // Sent as zmb041; the answer is handled in doStuffWithResult or
                    // onRequestFailed.
                    Request request = new Request(RequestHeader.create("zmb041"),body);
                    asynRequest(request);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 最小提现1
     *
     * @param take_cash_count
     * @return
     */
    private boolean takeCashCountEligibility(String take_cash_count) {
        // Text that cannot be parsed leaves the amount at 0, so "", "abc" and "0.99" all fail the
        // minimum of 1, while "1" and "1.00" pass.
        float takeCashCount = 0.00f;
        try {
            takeCashCount = Float.parseFloat(take_cash_count);
        } catch (Exception e) {
        }
        if (takeCashCount < 1) {
            return false;
        }
        return true;
    }

    protected boolean validateCode(String code) {
        if (code.length() != VALIDATE_CODE_LENGTH) {
            return false;
        }
        return true;
    }

    private void getValidateCode() {
        String phoneNum = getCurrentUser().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastMaster.shortToast("登录已过期，请重新登录");
            return;
        }
        // Rate limit: if the last successful request was at 1000 s, a retry at 1060 s is refused
        // because 60 <= 60, and one at 1061 s goes through. Failed requests never set the time, so
        // they start no wait.
        if (lastGetValidateCodeTime != -1
                && System.currentTimeMillis() / 1000 - lastGetValidateCodeTime <= MAX_WAITE_TIME) {
            ToastMaster.shortToast("请求验证码过于频繁，请稍后再试");
            return;
        }
        // 设置入参 会有另外一个回调
        VerificationCodeRequest veri = new VerificationCodeRequest();
        veri.setPhone_number(phoneNum);
        veri.setType(6);
        // The outcome of this request is reported in doStuffWithResult or onRequestFailed.
        asynRequest(new Request(RequestHeader.create("zmb019"), veri));
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if (request.getMethod() == "zmb019") {
            // 设置不可点击
            getValidateLay.setClickable(false);

            startCountDown();
            lastGetValidateCodeTime = System.currentTimeMillis() / 1000;
            ToastMaster.shortToast(R.string.get_validate_code_success);
        }
        if (request.getMethod() == "zmb041") {
            // Reads the new balance from the response. The blocked money sent back is the local
            // blocked money plus the amount just submitted, so 10 blocked plus 25 withdrawn gives
            // 35.
            WithdrwaCashResponse resp = (WithdrwaCashResponse) result.getData();
            float takeCashCount = 0f;
            try {
                takeCashCount = Float.parseFloat(cashCount);
            } catch (Exception e) {
            }
            float balance = resp.getBalance();
            Intent intent = new Intent();
            intent.putExtra("result",balance);
            intent.putExtra("block_money", Utils.floatAddFloat(getCurrentUser().getBlockMoney(),
                    takeCashCount));
            setResult(Activity.RESULT_OK, intent);
            ToastMaster.shortToast(result.getMessage());
            finish();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        // Only errors the server actually answered get a toast with its message; other failures
        // are left to the parent class.
        if (error.isServerRespondedError() && request.getMethod() == "zmb019") {
            ToastMaster.longToast(error.getCauseMessage());
        }
        if (error.isServerRespondedError() && request.getMethod() == "zmb041") {
            ToastMaster.longToast(error.getCauseMessage());
        }
    }

    private void startCountDown() {
        // Each tick runs one second after the one before and schedules the next only while the
        // activity is not finishing, so closing the screen ends the chain. The label shows the
        // remaining seconds, starting at 60. When the count reaches zero the label changes to
        // 重新获取, the link becomes clickable again, the count is reset and no further tick is
        // scheduled.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (maxWaitSeconds == 0) {
                    getValidateTv.setText("重新获取");
                    getValidateLay.setClickable(true);
                    maxWaitSeconds = MAX_WAITE_TIME;
                } else {
                    getValidateTv.setText(String.valueOf(maxWaitSeconds) + "秒");

                    if (!isFinishing()) {
                        startCountDown();
                    }
                }
                maxWaitSeconds--;
            }
        }, 1000);
    }

    private void changeTakeCashButtonStatus() {
        // Empty fields get their hint set again.
        if (takeCashCountEt.getText().length() < 1) {
            takeCashCountEt.setHint(R.string.input_cash_count);
        }
        if (zfbAmountEt.getText().length() < 1) {
            zfbAmountEt.setHint(R.string.input_zfb_account);
        }
        if (verificationCodeEt.getText().length() < 1) {
            verificationCodeEt.setHint(R.string.input_verification_code);
        }
        if (trueName.getText().length() < 1) {
            trueName.setHint(R.string.input_true_name);
        }

        // Submit is enabled only when all four fields contain text and the user's balance is at
        // least 50; with a balance of 49.9 it stays disabled however the form is filled.
        if (Utils.hasEmpty(takeCashCountEt, zfbAmountEt,
                verificationCodeEt, trueName) || User.get().getBalance() < 50) {
            takeCashBtn.setEnabled(false);
        } else {
            takeCashBtn.setEnabled(true);
        }
    }
}
