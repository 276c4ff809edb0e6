package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for Umeng social SDK's service (share and sign-in are not rebuilt here): shares nothing
 * and reports every share as cancelled to the listener; sign-in answers as a user who did not
 * authorise (cancelled, no platform info).
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
	}

	/** what was last set to be shared (read by tests) */
	public UMediaObject getShareMedia() {
		return shareMedia;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, StatusCode.ST_CODE_ERROR_CANCEL, new SocializeEntity());
		}
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
			listener.onCancel(platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(StatusCode.ST_CODE_SDK_NO_OAUTH, null);
		}
	}
}
