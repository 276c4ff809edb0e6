package com.lanravio.momhelpers.wxapi;

/**
 * @Description: 相关常量
 */

public class Constants {

	// 微信应用 APP_ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 商户账号
	public static String MCH_ID = "YOUR_MCH_ID";

}
