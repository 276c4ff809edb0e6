package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng social SDK's SSO handler (sign-in and share are not rebuilt here).
 */
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
