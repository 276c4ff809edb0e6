/*
 * Carries a tip: the receiving user, the amount as a String, and both nicknames.
 * SendKindByThirdPayment adds a payment channel on top of these fields.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 用零钱送赏钱
 */
public class SendKindRequest extends RequestBody {

	private String user_id;
	private String money;
	private String other_nick_name;
	private String nick_name;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOther_nick_name(String other_nick_name) {
		this.other_nick_name = other_nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
