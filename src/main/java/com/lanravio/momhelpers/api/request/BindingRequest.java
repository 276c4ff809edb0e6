/*
 * Carries an account-binding request in which the int type decides which other fields matter. Type
 * is the only field with a getter, so a caller can branch on it after filling the object.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 帐号绑定：type 0 手机号(带密码和验证码)，1 QQ，2 微信，3 新浪微博
 */
public class BindingRequest extends RequestBody {

	private int type;
	private String other_account; // 要绑定的帐号
	private String password;
	private String valid_code; // 验证码

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOther_account(String other_account) {
		this.other_account = other_account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setValid_code(String valid_code) {
		this.valid_code = valid_code;
	}

}
