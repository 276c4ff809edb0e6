package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for WeChat's SDK pay request (not rebuilt here): the fields the server's signed
 * prepay order fills in.
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
