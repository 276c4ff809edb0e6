package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for WeChat's SDK factory (not rebuilt here): there is no WeChat on
 * this machine, so registering the app is refused.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
