package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social SDK's QQ share content (share is not rebuilt here).
 */
public class QQShareContent extends BaseShareContent {
}
