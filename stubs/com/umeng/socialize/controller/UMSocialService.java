package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for Umeng social SDK's service (share is not rebuilt here): shares nothing
 * and reports every share as cancelled to the listener.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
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
}
