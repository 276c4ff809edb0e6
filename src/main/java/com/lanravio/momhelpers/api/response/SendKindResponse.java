/*
 * Like PayResultResponse but without an order id: it holds the balance, the blocked amount and the
 * payment info for an externally paid tip.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 第三方支付送赏钱的订单：余额、冻结金额与支付信息
 */
public class SendKindResponse implements ResponseBody {

	private float balance;
	private float blocked_money;
	private String payInfo;

	public float getBalance() {
		return balance;
	}

	public float getBlocked_money() {
		return blocked_money;
	}

	public String getPayInfo() {
		return payInfo;
	}

}
