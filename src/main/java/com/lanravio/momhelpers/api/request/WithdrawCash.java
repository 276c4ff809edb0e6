/*
 * Request body for a cash withdrawal: the payout account, the user's real name, the amount and a
 * verification code. The amount is kept as a String, so any formatting or parsing of it happens
 * outside this class.
 */
package com.lanravio.momhelpers.api.request;

public class WithdrawCash extends RequestBody {

	private String ali_account; // 支付宝账号
	private String true_name; // 提现用户真实姓名
	private String money; // 提现金额
	private String valid_code; // 验证码

	public String getAli_account() {
		return ali_account;
	}

	public void setAli_account(String ali_account) {
		this.ali_account = ali_account;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getValid_code() {
		return valid_code;
	}

	public void setValid_code(String valid_code) {
		this.valid_code = valid_code;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
