/*
 * Extends the change-paid tip request with one int that picks the external payment channel; every
 * other field is inherited.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 用第三方支付送赏钱：three_type 0 支付宝，1 微信
 */
public class SendKindByThirdPayment extends SendKindRequest {

	private int three_type;

	public void setThree_type(int three_type) {
		this.three_type = three_type;
	}

}
