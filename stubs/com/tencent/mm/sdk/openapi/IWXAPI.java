package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK API (not rebuilt here): the members the app calls.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
