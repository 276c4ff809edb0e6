package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social SDK's shared media type (share is not rebuilt here).
 */
public interface UMediaObject {
}
