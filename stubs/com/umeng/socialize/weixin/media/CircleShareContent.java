package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social SDK's WeChat Moments share content (share is not rebuilt here).
 */
public class CircleShareContent extends BaseShareContent {
}
