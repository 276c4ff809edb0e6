package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng's WeChat callback screen (sign-in and share are not rebuilt
 * here): WeChat never calls back, so the screen just closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike Umeng's own screen, this one never reads WeChat's response intent before closing.
		finish();
	}
}
