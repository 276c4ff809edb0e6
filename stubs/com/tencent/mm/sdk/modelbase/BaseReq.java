package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's SDK request base (not rebuilt here).
 */
public abstract class BaseReq {
}
