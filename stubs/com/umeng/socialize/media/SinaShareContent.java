package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social SDK's Sina Weibo share content (share is not rebuilt here).
 */
public class SinaShareContent extends BaseShareContent {
}
