package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social SDK's WeChat (to a friend) share content (share is not rebuilt here).
 */
public class WeiXinShareContent extends BaseShareContent {
}
