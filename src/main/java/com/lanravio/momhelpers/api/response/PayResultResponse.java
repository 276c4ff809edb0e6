/*
 * Holds the outcome of a payment: the balance and blocked amount as floats, the order id, and a
 * payment-info string used by external payment.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 支付结果：余额、冻结金额、订单号，第三方支付时带支付信息
 */
public class PayResultResponse implements ResponseBody {

	private float balance;
	private float blocked_money;
	private String order_id;
	private String payInfo;

	public float getBalance() {
		return balance;
	}

	public float getBlocked_money() {
		return blocked_money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPayInfo() {
		return payInfo;
	}

}
