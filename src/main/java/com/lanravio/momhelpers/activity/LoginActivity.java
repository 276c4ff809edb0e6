/*
 * Signs a user in either with a phone number and password or through QQ, WeChat or Sina Weibo
 * authorization, then stores the returned profile and logs the chat client in. Button taps reach
 * onComplete, which either sends a phone login request or starts a platform login whose listener,
 * once authorized, sends a third-party login request. Both requests end in doStuffWithResult,
 * which saves the user data, logs into XMPP and closes the screen, or in onRequestFailed, which
 * shows the server error. One loading dialog is shared by all of these steps. When opened with the
 * launch_home extra, back kills the process and a finished login opens MainActivity.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.HttpError;
import com.lanravio.framework.manager.UmLoginManager;
import com.lanravio.framework.utils.Logger;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.LoadingDialog;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.FileItem;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestForUpload;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.ThridPartLogin;
import com.lanravio.momhelpers.api.request.UploadFileList;
import com.lanravio.momhelpers.api.request.UserLoginRequest;
import com.lanravio.momhelpers.api.response.Response;
import com.lanravio.momhelpers.api.response.UserInfo;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.xmpp.XmppClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.packet.Packet;

/**
 * Acts as the ripple-click listener for all six buttons and as the text watcher for both input
 * fields, so one onComplete and one afterTextChanged serve them all.
 */
public class LoginActivity extends PhotoPickingActivity implements OnRippleCompleteListener, TextWatcher{
	
	/**
	 * Request code passed to PhoneRegisterActivity; onActivityResult finishes this screen only
	 * when a result with this code comes back as RESULT_OK.
	 */
	private static final int PHONE_REGISTER=0x11ff;
	
	private RippleButton qqLogin;
	private RippleButton wechatLogin;
	private RippleButton weiboLogin;
	private RippleButton loginBtn;
	private RippleButton register;
	private RippleButton findPassword;
	
	private EditText phoneNumView;
	private EditText passwordView;
	
	private UmLoginManager umLoginManager;
	private UmLoginManager.UmengLoginListener umLoginListener;
	/**
	 * Created once in initLoadingDailog and shared by phone and platform logins; touches outside
	 * do not cancel it, so only code paths close it.
	 */
	private LoadingDialog loginLoadingDialog;
	
	private int registerType = 0;//0:手机注册;1:qq注册;2:微信注册;3:微博注册
	
	/**
	 * When true, back exits the process, onNotifyClosed skips the superclass handling and a
	 * finished login opens MainActivity.
	 */
	private boolean launchHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login);
		
		launchHome = getIntent().getBooleanExtra("launch_home", false);
		if(launchHome){
			// The finish action is broadcast only in the launch_home case, and onNotifyClosed
			// below then skips the superclass handling for this activity.
			MomApplication.getInstance().notifyChange("com.lanravio.framework.finish_action", null);
		}
		
		initUI();
		// The dialog must exist before any platform login, because the listener built in
		// initUmengSDK uses it without a null check.
		initLoadingDailog();
		initUmengSDK();
		// Any chat session still open is logged out before a new login starts.
		tryLogoutBeforLogin();
	}

	@Override
	public void onNotifyClosed(Object notify) {
		if(!launchHome){
			super.onNotifyClosed(notify);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!launchHome){
			super.onBackPressed();
		}else{
			// Back exits the app outright by killing the process rather than finishing only this
			// activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void initUI() {
		phoneNumView = (EditText) findViewById(R.id.phome_num);
		passwordView = (EditText) findViewById(R.id.password);
		
		// Watchers are attached before the phone number is prefilled below, so that setText
		// already runs afterTextChanged and sets the login button state.
		phoneNumView.addTextChangedListener(this);
		passwordView.addTextChangedListener(this);
		
		qqLogin = (RippleButton) findViewById(R.id.qq_login);
		wechatLogin = (RippleButton) findViewById(R.id.wechat_login);
		weiboLogin = (RippleButton) findViewById(R.id.weibo_login);
		loginBtn = (RippleButton)findViewById(R.id.user_login);
		register = (RippleButton)findViewById(R.id.register_label);
		findPassword = (RippleButton)findViewById(R.id.find_password_label);

		qqLogin.setOnRippleCompleteListener(this);
		weiboLogin.setOnRippleCompleteListener(this);
		wechatLogin.setOnRippleCompleteListener(this);
		loginBtn.setOnRippleCompleteListener(this);
		register.setOnRippleCompleteListener(this);
		findPassword.setOnRippleCompleteListener(this);
		
		if(!TextUtils.isEmpty(User.get().getPhoneNumber()) && !User.get().getPhoneNumber().equals("0000")){
			phoneNumView.setText(User.get().getPhoneNumber());
		}
	}
	
	@Override
	protected void onPhotoCut(String tagPath,String picpath) {
		super.onPhotoCut(tagPath,picpath);
		// Uploads the cropped picture as one jpg item with the current user id in the header;
		// doStuffWithResult does not act on this method code, so only the superclass handles its
		// result.
		UploadFileList req = new UploadFileList();
		
		FileItem item = new FileItem();
		item.setPath(picpath);
		item.setFix("jpg");
		req.addFile(item);
		RequestHeader header = new RequestHeader("zmb016_1", User.get().getId());
		RequestForUpload userReq = new RequestForUpload(header, req);
		asynRequest(userReq);
	}
	
	private void initLoadingDailog(){
		// Lazy creation keeps repeated calls from replacing a dialog that may already exist.
		if(loginLoadingDialog==null){
			loginLoadingDialog = new LoadingDialog(this);
			loginLoadingDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void initUmengSDK() {
		if (umLoginManager == null) {
			umLoginManager = UmLoginManager.getInstance(this);
		}
		if (umLoginListener == null) {
			umLoginListener = new UmLoginManager.UmengLoginListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
					// For WeChat the dialog is dropped as soon as authorization starts, while QQ
					// and Weibo keep it until onAuthed or onError.
					if(platform==SHARE_MEDIA.WEIXIN && 
							loginLoadingDialog.isShowing() && !isFinishing()){
						loginLoadingDialog.dismiss();
					}
				}
				
				@Override
				public void onError(Exception exception, SHARE_MEDIA platform, boolean isTencentUidException) {
					if (loginLoadingDialog.isShowing()
							|| !isFinishing()) {
						loginLoadingDialog.dismiss();
					}
					Logger.d("UmLogin onError, platform:" + platform + ", Cancel:"
							+ isTencentUidException);
					// A toast appears only when the flag is false; platforms other than QQ, WeChat
					// and Sina get no message.
					if (!isTencentUidException) {// 非取消登录
						if (platform == SHARE_MEDIA.QQ) {
							ToastMaster.shortToast("QQ授权失败，请稍后再试");
						} else if (platform == SHARE_MEDIA.WEIXIN) {
							ToastMaster.shortToast("微信授权失败，请稍后再试");
						} else if (platform == SHARE_MEDIA.SINA) {
							ToastMaster.shortToast("新浪微博授权失败，请稍后再试");
						}
					}

				}

				@Override
				public void onAuthed(String authId, String userName,SHARE_MEDIA platform) {
					if (loginLoadingDialog.isShowing() && !isFinishing()) {
						loginLoadingDialog.dismiss();
					}
					// Hands the platform id and nickname on to the server login, which shows the
					// dialog again.
					onUmLoginSuccess(authId, userName, platform);
				}

			};

		}
	}

	@Override
	public void onComplete(View v) {
		// Platform buttons show the dialog before handing control to the Umeng login, which
		// reports back through umLoginListener.
		int id = v.getId();
		if (id == R.id.qq_login) {
			loginLoadingDialog.show();
			umLoginManager.login(this, SHARE_MEDIA.QQ, umLoginListener);
		} else if (id == R.id.weibo_login) {
			loginLoadingDialog.show();
			umLoginManager.login(this, SHARE_MEDIA.SINA, umLoginListener);
		} else if (id == R.id.wechat_login) {
			loginLoadingDialog.show();
			umLoginManager.login(this, SHARE_MEDIA.WEIXIN, umLoginListener);
		} else if (id == R.id.register_label) {
			PhoneRegisterActivity.launchForResult(this,PHONE_REGISTER);
		} else if (id == R.id.user_login) {
			// The dialog is shown before validation, so each failed check must dismiss it before
			// returning.
			loginLoadingDialog.show();
			//手机登录
			String phoneNum = phoneNumView.getText().toString();
			if (!validateName(phoneNum)) {
				dismissLoadingView();
				return;
			}
			String password = passwordView.getText().toString();
			if(!validatePassword(password)){
				dismissLoadingView();
				return;
			}
			//登录请求
			RequestHeader header = RequestHeader.create("zmb002");
			UserLoginRequest req = new UserLoginRequest();
			req.setLogin_type(0);
			req.setLogin_num(phoneNum);
			// Only the MD5 digest of the password is sent, never the plain text.
			req.setPassword(Utils.md5(password));
			Request request = new Request(header, req);
			asynRequest(false, request);
		} else if (id == R.id.find_password_label) {
			FindPasswordActivity.launch(this);
		}
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		
		// Phone and third-party logins share this path; the payload is cast to UserInfo and the
		// result to Response to read the chat password.
		if("zmb002".equals(request.getMethod()) || "zmb001_1".equals(request.getMethod())){
			UserInfo response = (UserInfo) result.getData();
			User.get().storeFromUserInfo(response);
			User.get().storeXmppPassword(((Response<?>) result).getPwd());
			
			XmppClient mXmppClient = MomApplication.getInstance().getXmppClient();
			// Without a chat client or a stored user id the chat login is skipped and the screen
			// closes at once; otherwise success and failure both finish, so a chat error never
			// blocks sign-in.
			if(mXmppClient!=null && User.get().getId()!=null){
				mXmppClient.login(User.get().getId(), User.get().getXmppPassword(), new XmppClient.XmppTaskHandler<Packet>() {

					@Override
					public void onTaskSuccessed(Packet result) {
						onLoginFinish();
					}
					@Override
					public void onTaskFailed(Exception exception) {
						onLoginFinish();
					}
				});
			}else{
				onLoginFinish();
			}
		}
	}

	public void onLoginFinish() {
		dismissLoadingView();
		finish();
		if(launchHome){
			// MainActivity is started from this instance after finish has already been requested.
			MainActivity.launch(LoginActivity.this);
		}
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only the two login method codes stop the dialog and show the server message; other
		// failures, such as the photo upload, are left to the superclass.
		if("zmb001_1".equals(request.getMethod())){
			dismissLoadingView();
			ToastMaster.popToast(this, error.getMessage());
		}
		if("zmb002".equals(request.getMethod())){
			dismissLoadingView();
			ToastMaster.popToast(this, error.getMessage());
		}
	}

	private void onUmLoginSuccess(String authId, String userName,SHARE_MEDIA platform) {
		// The nickname must be stored first, because loginByAuthId reads it back from User rather
		// than using its userName argument.
		saveNickName(userName);
		loginByAuthId(platform,authId,userName);
	}

	private void saveNickName(String nickname) {
		User.get().storePlantformNickname(nickname);
	}

	private void loginByAuthId(SHARE_MEDIA platform,String authId, String userName) {
		// Reshown because the WeChat onStart and the onAuthed callbacks dismiss it before this
		// runs.
		if (loginLoadingDialog!=null && !loginLoadingDialog.isShowing()) {
			loginLoadingDialog.show();
		}
		// Example: a QQ authorization sets registerType to 1, which is sent as reg_type; a
		// platform outside these three leaves the previous value in place.
		if (platform == SHARE_MEDIA.SINA) {// 新浪微博
			registerType = 3;
		} else if (platform == SHARE_MEDIA.QQ) {
			registerType = 1;
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			registerType = 2;
		}
		RequestHeader header = RequestHeader.create("zmb001_1");
		ThridPartLogin req = new ThridPartLogin();
		req.setReg_type(registerType);
		req.setReg_num(authId);
		// The request also carries the locally stored mother status, baby gender and birthday,
		// plus the nickname saved just before.
		req.setMm_status(User.get().getMomState());
		req.setBaby_gender(User.get().getBabyGender());
		req.setBb_birthday(User.get().getBabyBirthday());
		req.setNick_name(User.get().getPlatformNickname());
		Request request = new Request(header, req);
		asynRequest(false, request);
	}

	private void tryLogoutBeforLogin(){
		XmppClient mXmppClient = MomApplication.getInstance().getXmppClient();
		if(mXmppClient!=null){
			mXmppClient.loginOut();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed to the Weibo SSO handler, whatever its request code.
		umLoginManager.doSinaSSOAuthOnActivityResult(requestCode, resultCode,data);
		// A successful phone registration closes the login screen as well.
		if (resultCode == RESULT_OK && requestCode == PHONE_REGISTER) {
			finish();
		}
	}
	
	private boolean validateName(String phoneNum) {
		// Emptiness is checked before format so each case gets its own message; the format rule
		// lives in Utils.isPhoneNum.
		if (phoneNum == null || phoneNum.length() == 0) {
			ToastMaster.longToast(R.string.enter_phone_num);
			return false;
		}
		if (!Utils.isPhoneNum(phoneNum)) {
			ToastMaster.longToast(R.string.enter_right_phone_num);
			return false;
		}
		return true;
	}
	
	private boolean validatePassword(String password) {
		// Only emptiness is checked; any non-empty password passes.
		if (password == null || password.length() == 0) {
			ToastMaster.longToast(R.string.enter_password);
			return false;
		}
		return true;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Example: phone filled and password empty gives a disabled button; typing one password
		// character enables it.
		if(!isEmpty(phoneNumView.getText().toString()) && !isEmpty(passwordView.getText().toString())){
			loginBtn.setEnabled(true);
		}else{
			loginBtn.setEnabled(false);
		}
	}
	
	private boolean isEmpty(String string){
		return TextUtils.isEmpty(string);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing, for example when the activity is destroyed during a
		// login.
		dismissLoadingView();
	}

	private void dismissLoadingView() {
		if(loginLoadingDialog!=null && loginLoadingDialog.isShowing()){
			loginLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Starts without the launch_home extra, so launchHome is false and back behaves normally.
	 */
	public static void launch(Context ctx){
		Intent intent = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}
	
}
