package com.lanravio.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanravio.framework.utils.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

/**
 * 第三方登录: 通过友盟社会化组件授权QQ、微信、新浪微博，取得用户在该平台的id(authId)和昵称
 */
public class UmLoginManager {

	public interface UmengLoginListener {

		void onStart(SHARE_MEDIA platform);

		/**
		 * 授权成功
		 * @param authId 用户在平台上的id
		 * @param userName 用户在平台上的昵称，取不到时为null
		 */
		void onAuthed(String authId, String userName, SHARE_MEDIA platform);

		/**
		 * 授权失败
		 * @param onCancel 用户取消了授权
		 */
		void onError(Exception e, SHARE_MEDIA platform, boolean onCancel);
	}

	private static final String DESCRIPTOR = "com.umeng.login";

	private static UmLoginManager instance;

	private UMSocialService controller;

	private UmLoginManager() {
		controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public static synchronized UmLoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new UmLoginManager();
		}
		return instance;
	}

	/**
	 * 授权登录：先取用户在平台上的id，再取昵称
	 */
	public void login(final Activity activity, SHARE_MEDIA platform, final UmengLoginListener listener) {
		controller.doOauthVerify(activity, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				listener.onStart(platform);
			}

			@Override
			public void onComplete(Bundle value, final SHARE_MEDIA platform) {
				final String authId = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(authId)) {
					listener.onError(new SocializeException("no uid from " + platform), platform, false);
					return;
				}
				controller.getPlatformInfo(activity, platform, new UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						String userName = null;
						if (status == StatusCode.ST_CODE_SUCCESSED && info != null) {
							// 微信的昵称是nickname，QQ、微博的是screen_name
							Object name = info.get(platform == SHARE_MEDIA.WEIXIN ? "nickname" : "screen_name");
							userName = name == null ? null : name.toString();
						}
						Logger.d(UmLoginManager.class, "platform info of " + platform + ", status:" + status);
						listener.onAuthed(authId, userName, platform);
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				listener.onError(e, platform, false);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				listener.onError(new SocializeException("authorization cancelled"), platform, true);
			}
		});
	}

	/**
	 * 新浪微博等客户端SSO授权后回到界面时调用，把结果交给友盟
	 */
	public void doSinaSSOAuthOnActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
