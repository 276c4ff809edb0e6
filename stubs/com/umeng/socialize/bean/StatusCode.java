package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social SDK's result codes (share and sign-in are not rebuilt here).
 */
public class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;

	public static final int ST_CODE_ERROR_CANCEL = 40000;

	public static final int ST_CODE_SDK_NO_OAUTH = -101;
}
