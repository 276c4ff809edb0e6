/*
 * Shows the signed-in user's account type and whether a phone number, WeChat, QQ and Weibo are
 * linked to the account, and lets the user link the missing ones or log out. Tapping an unlinked
 * social row starts Umeng authorization; the listener passes the returned uid to onUmLoginSuccess,
 * which sends a "zmb014" binding request. Network results come back through doStuffWithResult or
 * onRequestFailed. Logging out sends a "zmb051" visitor registration whose reply becomes the new
 * account. Because the activity observes the shared User singleton, any change to it redraws the
 * labels through update.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.manager.UmLoginManager;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.request.BindingRequest;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.VisitorRegisterRequest;
import com.lanravio.momhelpers.api.response.RegisterResultResponse;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.SimpleDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Observable;
import java.util.Observer;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

/**
 * Listens both to User changes (Observer) and to ripple animations finishing on its rows and
 * button (OnRippleCompleteListener), so clicks are handled in onComplete rather than onClick.
 */
public class MyAccountActivity extends NetworkActivity implements Observer, OnRippleCompleteListener {

    private LinearRippleView phoneLayout;
    private LinearRippleView wechatLayout;
    private LinearRippleView qqLayout;
    private LinearRippleView weiboLayout;
    private TextView accountView;
    private TextView phoneView;
    private TextView wechatView;
    private TextView qqView;
    private TextView weiboView;
    private RippleButton loginOutBtn;
    private ImageView phoneArrow;
    private ImageView wechatArrow;
    private ImageView qqArrow;
    private ImageView weiboArrow;
    private UmLoginManager umLoginManager;
    private LoadingDialog loginLoadingDialog;
    private UmLoginManager.UmengLoginListener umLoginListener;
    /**
     * Request code for the phone binding screen, 255; onActivityResult uses it to tell phone
     * binding apart from Weibo SSO results.
     */
    private static final int BINDING_CODE = 0XFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers itself with User before any view is read, and onDestroy removes
        // it again. The views are wired before setAccountType and setBindingState, which write to
        // them. The dialog and Umeng listener are created last because only clicks and callbacks
        // use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setTitle(R.string.my_account);
        User.get().addObserver(this);
        phoneLayout = (LinearRippleView) findViewById(R.id.phone_layout);
        wechatLayout = (LinearRippleView) findViewById(R.id.wechat_layout);
        qqLayout = (LinearRippleView) findViewById(R.id.qq_layout);
        weiboLayout = (LinearRippleView) findViewById(R.id.weibo_layout);
        accountView = (TextView) findViewById(R.id.account);
        phoneView = (TextView) findViewById(R.id.phone);
        wechatView = (TextView) findViewById(R.id.wechat);
        qqView = (TextView) findViewById(R.id.qq);
        weiboView = (TextView) findViewById(R.id.weibo);
        loginOutBtn = (RippleButton) findViewById(R.id.login_out_btn);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        wechatArrow = (ImageView) findViewById(R.id.wechat_arrow);
        qqArrow = (ImageView) findViewById(R.id.qq_arrow);
        weiboArrow = (ImageView) findViewById(R.id.weibo_arrow);
        phoneLayout.setOnRippleCompleteListener(this);
        wechatLayout.setOnRippleCompleteListener(this);
        qqLayout.setOnRippleCompleteListener(this);
        weiboLayout.setOnRippleCompleteListener(this);
        loginOutBtn.setOnRippleCompleteListener(this);
        setAccountType();
        setBindingState();
        initLoadingDailog();
        initUmengSDK();
    }

    /**
     * Maps the stored register type to the account label: 0 shows the masked phone number, 1 QQ, 2
     * WeChat, 3 Weibo and 5 visitor. Any other value leaves the label's previous text.
     */
    private void setAccountType(){
        int registerType = User.get().getRegisterType();
        if(registerType == 0){
            String phoneNum = Utils.hidePhoneNum(User.get().getPhoneNumber());
            accountView.setText(phoneNum);
        }else if(1 == registerType){
            accountView.setText(R.string.qq_login);
        }else if(2 == registerType){
            accountView.setText(R.string.wechat_login);
        }else if(3 == registerType){
            accountView.setText(R.string.weibo_login);
        }else if(5 == registerType){
            accountView.setText(R.string.visitor_login);
        }
    }

    /**
     * Recomputes the logout/login button text and all four binding rows from User, so it can be
     * called again after any binding or account change.
     */
    private void setBindingState() {
        if(User.get().isValidated()){
            loginOutBtn.setText(R.string.logout);
        } else {
            loginOutBtn.setText(R.string.login_immediately);
        }
        setPhoneState();
        setWechatState();
        setQQState();
        setWeiboState();
    }

    /**
     * A non-empty stored id counts as bound: grey "bound" text and hidden arrow. Null or empty
     * shows blue "bind" text and the arrow. The QQ, WeChat and phone rows below follow the same
     * rule on their own fields.
     */
    private void setWeiboState(){
        if(!TextUtils.isEmpty(User.get().getSinaAuthId())){
            weiboView.setText(R.string.has_been_bound);
            weiboView.setTextColor(getResources().getColor(R.color.gray_d1c9c9));
            weiboArrow.setVisibility(View.INVISIBLE);
        }else{
            weiboView.setText(R.string.binding);
            weiboView.setTextColor(getResources().getColor(R.color.blue_40b6ff));
            weiboArrow.setVisibility(View.VISIBLE);
        }
    }

    private void setQQState(){
        if(!TextUtils.isEmpty(User.get().getQQAuthId())){
            qqView.setText(R.string.has_been_bound);
            qqView.setTextColor(getResources().getColor(R.color.gray_d1c9c9));
            qqArrow.setVisibility(View.INVISIBLE);
        }else{
            qqView.setText(R.string.binding);
            qqView.setTextColor(getResources().getColor(R.color.blue_40b6ff));
            qqArrow.setVisibility(View.VISIBLE);
        }
    }

    private void setWechatState(){
        if(!TextUtils.isEmpty(User.get().getWechatAuthId())){
            wechatView.setText(R.string.has_been_bound);
            wechatView.setTextColor(getResources().getColor(R.color.gray_d1c9c9));
            wechatArrow.setVisibility(View.INVISIBLE);
        }else{
            wechatView.setText(R.string.binding);
            wechatView.setTextColor(getResources().getColor(R.color.blue_40b6ff));
            wechatArrow.setVisibility(View.VISIBLE);
        }
    }

    private void setPhoneState(){
        if(!TextUtils.isEmpty(User.get().getPhoneNumber())){
            phoneView.setText(R.string.has_been_bound);
            phoneView.setTextColor(getResources().getColor(R.color.gray_d1c9c9));
            phoneArrow.setVisibility(View.INVISIBLE);
        }else{
            phoneView.setText(R.string.binding);
            phoneView.setTextColor(getResources().getColor(R.color.blue_40b6ff));
            phoneArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null check makes the call idempotent. The dialog cannot be dismissed by touching outside, so
     * only the Umeng callbacks close it.
     */
    private void initLoadingDailog() {
        if(loginLoadingDialog == null){
            loginLoadingDialog = new LoadingDialog(this);
            loginLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Gets the shared UmLoginManager and builds one listener reused for every platform login
     * started from onComplete.
     */
    private void initUmengSDK(){
        if(umLoginManager == null){
            umLoginManager = UmLoginManager.getInstance(this);
        }
        if(umLoginListener == null){
            umLoginListener = new UmLoginManager.UmengLoginListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    // Only a WeChat start closes the loading dialog opened in onComplete. For QQ
                    // and Weibo it stays up until onAuthed or onError.
                    if(platform == SHARE_MEDIA.WEIXIN){
                       if(loginLoadingDialog.isShowing() && !isFinishing()){
                           loginLoadingDialog.dismiss();
                       }
                    }
                }

                @Override
                public void onAuthed(final String uid, String nickName, SHARE_MEDIA platform) {
                    if(loginLoadingDialog.isShowing() && !isFinishing()){
                        loginLoadingDialog.dismiss();
                    }
                    // The dialog is closed before binding, so the network request that follows is
                    // not covered by this dialog.
                    onUmLoginSuccess(uid, nickName, platform);
                }

                @Override
                public void onError(Exception e, SHARE_MEDIA platform, boolean onCancel) {
                    if(loginLoadingDialog.isShowing() || !isFinishing()){
                        loginLoadingDialog.dismiss();
                    }
                    Logger.d("UmLogin onError, platform:"+platform+", Cancel:"+onCancel);
                    // A user cancel ends silently after the dialog is closed; only real failures
                    // produce a platform-specific toast.
                    if(onCancel){
                        return;
                    }
                    if(platform == SHARE_MEDIA.QQ){
                        ToastMaster.shortToast("QQ授权失败，请稍后再试");
                    }else if(platform == SHARE_MEDIA.WEIXIN){
                        ToastMaster.shortToast("微信授权失败，请稍后再试");
                    }else if(platform == SHARE_MEDIA.SINA){
                        ToastMaster.shortToast("新浪微博授权失败，请稍后再试");
                    }
                }
            };
        }
    }

    /**
     * Translates the platform into the binding type the server expects: Weibo 3, QQ 1, WeChat 2,
     * the same codes setAccountType reads. Any other platform keeps -1 and only shows a generic
     * failure toast.
     */
    private void onUmLoginSuccess(final String uid, final String nickName, final SHARE_MEDIA platform){
        int type = -1;
        if(platform == SHARE_MEDIA.SINA){
            type = 3;
        }else if(platform == SHARE_MEDIA.QQ){
            type = 1;
        }else if(platform == SHARE_MEDIA.WEIXIN){
            type = 2;
        }
        if(type != -1){
            BindingRequest binding = new BindingRequest();
            binding.setType(type);
            binding.setOther_account(uid);
            // The "zmb014" header marks this as a binding call; doStuffWithResult and
            // onRequestFailed check the same string to recognise its reply.
            Request request = new Request(RequestHeader.create("zmb014"), binding);
            asynRequest(request);
        }else{
            ToastMaster.shortToast("授权失败，请稍后再试");
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        Request req = (Request)request;
        if(req.getMethod() == "zmb014"){
            BindingRequest bindingRequest = (BindingRequest) req.getRequestBody();
            int type = bindingRequest.getType();
            if(type == 3){
                User.get().storeSinaAuthId(null);
            }else if(type == 1){
                User.get().storeQQAuthId(null);
            }else if(type == 2){
                User.get().storeWechatAuthId(null);
            }
        }
        ToastMaster.popToast(this, Utils.parseReason(error));
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        if((request.getMethod() == "zmb014")){
            // A successful binding only redraws the binding rows; the account label is unchanged.
            setBindingState();
        }
        if((request.getMethod() == "zmb051")){
            // For the logout reply, the old session is cleared before the new user id and password
            // are stored. The returned account then logs in to the XMPP client with the password
            // just saved. The labels are refreshed to show the new account.
            Utils.loginOut();
            Response<RegisterResultResponse> resp = (Response<RegisterResultResponse>)result;
            RegisterResultResponse data = resp.getData();
            User.get().storeId(data.getUser_id());
            User.get().storeXmppPassword(data.getPwd());
            MomApplication.getInstance().getXmppClient().login(data.getUser_id(), User.get().getXmppPassword(), null);
            setAccountType();
            setBindingState();
            ToastMaster.popCenterTips(this, getString(R.string.logout_successful));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == BINDING_CODE && resultCode == Activity.RESULT_OK){
            setPhoneState();
        }else{
            umLoginManager.doSinaSSOAuthOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts this screen from any Context; the Intent carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onComplete(View v) {
        if(User.get().isVisitor()){
            LoginActivity.launch(this);
        }else{
            switch (v.getId()){
                case R.id.phone_layout:
                    // A row that is already bound does nothing; only missing bindings start a
                    // flow.
                    if(TextUtils.isEmpty(User.get().getPhoneNumber())){
                        BindingActiivty.launchForResult(this, BINDING_CODE);
                    }
                    break;
                case R.id.wechat_layout:
                    if(TextUtils.isEmpty(User.get().getWechatAuthId())){
                        // The loading dialog is shown before the Umeng login so it covers the
                        // authorization; the listener callbacks are what close it.
                        loginLoadingDialog.show();
                        umLoginManager.login(this, SHARE_MEDIA.WEIXIN, umLoginListener);
                    }
                    break;
                case R.id.qq_layout:
                    if(TextUtils.isEmpty(User.get().getQQAuthId())){
                        loginLoadingDialog.show();
                        umLoginManager.login(this, SHARE_MEDIA.QQ, umLoginListener);
                    }
                    break;
                case R.id.weibo_layout:
                    if(TextUtils.isEmpty(User.get().getSinaAuthId())){
                        loginLoadingDialog.show();
                        umLoginManager.login(this, SHARE_MEDIA.SINA, umLoginListener);
                    }
                    break;
                case R.id.login_out_btn:
                    // Validated users get a confirmation dialog before logging out. Anyone else is
                    // sent to log in.
                    if(User.get().isValidated()){
                        SimpleDialog logoutDialog = new SimpleDialog(this, "退出", "确定要退出登录吗?");
                        logoutDialog.setOnPositiveButtonClickListener(new SimpleDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // Logging out registers a new visitor that carries over the baby
                                // gender, mom status and baby birthday. The reply is handled in
                                // doStuffWithResult under "zmb051".
                                VisitorRegisterRequest req = new VisitorRegisterRequest();
                                req.setBaby_gender(User.get().getBabyGender());
                                req.setMm_status(User.get().getMomState());
                                req.setBb_birthday(User.get().getBabyBirthday());
                                Request request = new Request(RequestHeader.create("zmb051"), req);
                                asynRequest(true, request);
                            }
                        });
                        logoutDialog.show();
                    }else{
                        LoginActivity.launch(this);
                    }
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try{
            setAccountType();
            setBindingState();
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // java.util.Observable keeps strong references to its observers, so removing this one lets
        // the destroyed activity be released.
        User.get().deleteObserver(this);
    }

}
