package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social SDK's platform names (sign-in and share are not rebuilt here).
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
