package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for Umeng social SDK's listeners (share is not rebuilt here).
 */
public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
