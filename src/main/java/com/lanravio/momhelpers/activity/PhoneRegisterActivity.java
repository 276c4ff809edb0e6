/*
 * Runs the phone-number registration screen: the phone, password and verification-code fields plus
 * the terms checkbox enable the register button only when all are filled and the box is ticked.
 * When the button's ripple completes, the inputs are checked in turn and a UserRegisterRequest
 * with the method name "zmb001" is sent. A successful response saves the new identity into User
 * and sets RESULT_OK. If an XMPP client and user id exist, it then logs in over XMPP, and the
 * activity finishes once that login returns. A loading dialog is shown from submission until
 * success, failure or destroy.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.UserRegisterRequest;
import com.lanravio.momhelpers.api.response.RegisterResultResponse;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.xmpp.XmppClient;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.packet.Packet;

public class PhoneRegisterActivity extends ValidateActivity implements TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{

    private EditText phoneNumView;
    private EditText validateCodeView;
    private EditText passwordView;

    private TextView protocolTv;// 使用条款
    private CheckBox agreeCheckBox; // 同意使用条款
    private RippleButton registerButton;
    private LoadingDialog loginLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.register);
        initLoadingDailog();
        initUI();
    }

    private void initUI()
    {
        phoneNumView = (EditText)findViewById(R.id.register_username);
        passwordView = (EditText)findViewById(R.id.register_password);
        agreeCheckBox = (CheckBox)findViewById(R.id.checkBox_agree);
        registerButton = (RippleButton)findViewById(R.id.register_btn);
        validateCodeView = (EditText)findViewById(R.id.register_validate_code);
        protocolTv = (TextView)findViewById(R.id.protocol);
        // setFlags replaces every paint flag, anti-aliasing included, so the next line turns
        // anti-aliasing back on under the underline.
        protocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolTv.getPaint().setAntiAlias(true);

        registerButton.setOnRippleCompleteListener(this);
        // Only the password field has a case in onFocusChange; focus changes on the phone field
        // fall through to the default branch.
        phoneNumView.setOnFocusChangeListener(this);
        passwordView.setOnFocusChangeListener(this);
        protocolTv.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(this);
        // Every edit in any of the three fields re-runs changeRegisterButtonStatus through
        // afterTextChanged.
        phoneNumView.addTextChangedListener(this);
        passwordView.addTextChangedListener(this);
        validateCodeView.addTextChangedListener(this);
    }

    private void initLoadingDailog()
    {
        // The null check keeps a single dialog instance if this is called more than once.
        if (loginLoadingDialog == null)
        {
            loginLoadingDialog = new LoadingDialog(this);
            loginLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected int getValidateCodeButtonId()
    {
        return R.id.register_validate_code_btn;
    }

    @Override
    public void onClick(View v)
    {
        // The inherited click handling runs first; this switch only adds the terms link.
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.protocol:
            // Opens the usage terms page in the in-app browser, with the Chinese title shown on
            // the page.
            SimpleBrowserActivity.launch(this, "http://www.app-host.example:8080/baby/zcxy.html", "使用条款");
            break;
        default:
            break;
        }
    }

    @Override
    public void onComplete(View v)
    {
        super.onComplete(v);
        switch (v.getId())
        {
        // The checks run in order and the first failure returns without sending; only a bad code
        // or an unticked box shows a toast from here.
        case R.id.register_btn:
            String username = phoneNumView.getText().toString();
            if (!validateName(username))
            {
                return;
            }
            else if (!validatePassword(passwordView.getText().toString()))
            {
                return;
            }
            else if (!validateCode(validateCodeView.getText().toString().trim()))
            {
                ToastMaster.longToast(R.string.enter_right_validate_code);
                return;
            }
            else if (!agreeCheckBox.isChecked())
            {
                ToastMaster.popToast(this, "请阅读并同意用户协议.");
                return;
            }
            else if (agreeCheckBox.isChecked())
            {
                // The dialog shown here is dismissed in doStuffWithResult, onRequestFailed or
                // onDestroy.
                loginLoadingDialog.show();
                String validateCode = validateCodeView.getText().toString().trim();
                String password = passwordView.getText().toString();
                UserRegisterRequest urr = new UserRegisterRequest();
                urr.setBb_birthday(User.get().getBabyBirthday());
                urr.setMm_status(User.get().getMomState());
                // The server receives the MD5 hash of the password, never the typed text.
                urr.setPassword(Utils.md5(password));
                urr.setReg_num(username);
                urr.setReg_type(0);
                urr.setValid_code(validateCode);
                urr.setBaby_gender(User.get().getBabyGender());
                // This method name is the same string that doStuffWithResult and onRequestFailed
                // compare against, so only this request is handled there.
                Request request = new Request(RequestHeader.create("zmb001"), urr);
                asynRequest(false, request);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
        case R.id.register_password:
            if (!hasFocus)
            {
                validatePassword(passwordView.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, final ApiResponse<?> result)
    {
        super.doStuffWithResult(request, result);
        if (request.getMethod() == "zmb001")
        {
            // The response data is cast to RegisterResultResponse; it carries the new user id and
            // the password later used for XMPP login.
            final RegisterResultResponse rsp = (RegisterResultResponse)result.getData();
            final String userId = rsp.getUser_id();
            ToastMaster.popToast(this, R.string.register_success);
            User.get().storePhoneNumber(phoneNumView.getText().toString());
            User.get().storeLoginType(0);
            User.get().storeRegisterType(0);
            // The phone number doubles as the initial nickname.
            User.get().storeNickname(phoneNumView.getText().toString());
            User.get().storeId(userId);
            User.get().storeXmppPassword(rsp.getPwd());
            // Listeners are notified once, after every field has been stored.
            User.get().notifyChange();
            XmppClient client = MomApplication.getInstance().getXmppClient();
            // The result is set before any exit path, so the caller gets RESULT_OK even if the
            // XMPP login that follows fails.
            setResult(RESULT_OK);
            // Without a client or stored id there is nothing to log in with, so the screen closes
            // at once.
            if (client == null || User.get().getId() == null)
            {
                dismissLoadingView();
                finish();
                return;
            }
            // Both callbacks dismiss the dialog and finish; a login failure is only logged and
            // does not undo the registration.
            client.login(User.get().getId(), User.get().getXmppPassword(), new XmppClient.XmppTaskHandler<Packet>() {

                @Override
                public void onTaskSuccessed(Packet result)
                {
                    dismissLoadingView();
                    finish();
                }

                @Override
                public void onTaskFailed(Exception e)
                {
                    Logger.e(e.getMessage());
                    dismissLoadingView();
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error)
    {
        super.onRequestFailed(request, error);
        if (request.getMethod() == "zmb001")
        {
            dismissLoadingView();
            // Only errors the server itself answered are shown to the user; other failures just
            // close the dialog here.
            if (error.isServerRespondedError())
            {
                ToastMaster.popToast(this, error.getCauseMessage());
            }
        }
    }

    /**
     * 手机登陆注册 requestCode 请求码
     */
    public static void launchForResult(Activity context, int requestCode)
    {
        // The caller gets the outcome in onActivityResult under requestCode, with RESULT_OK set
        // only after a successful registration.
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        changeRegisterButtonStatus();
    }

    private void changeRegisterButtonStatus()
    {
        // For example, with all three fields filled but the box unticked, the button stays
        // disabled; ticking the box re-runs this via onCheckedChanged and enables it.
        if (Utils.hasEmpty(phoneNumView, passwordView, validateCodeView) || !agreeCheckBox.isChecked())
        {
            registerButton.setEnabled(false);
        }
        else
        {
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        changeRegisterButtonStatus();
    }

    @Override
    protected String getPhoneNumber()
    {
        // The trimmed phone number is handed to the superclass.
        return phoneNumView.getText().toString().trim();
    }

    protected int getValidateCodeType()
    {
        return 1;
    }

    private void dismissLoadingView()
    {
        // The isShowing check lets this be called from several paths, such as a result followed by
        // onDestroy, without dismissing twice.
        if (loginLoadingDialog != null && loginLoadingDialog.isShowing())
        {
            loginLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing on destroy keeps the dialog from outliving the activity if it closes while a
        // request is pending.
        dismissLoadingView();
    }
}
