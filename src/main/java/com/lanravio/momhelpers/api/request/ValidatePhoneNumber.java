/*
 * Carries a phone number, its verification code, an optional new password and an int purpose code.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 校验手机号：type 1 更换手机号，2 找回密码(带 md5 后的新密码)
 */
public class ValidatePhoneNumber extends RequestBody {

	private String phone_number; // 手机号码
	private String valid_code; // 验证码
	private String password; // 新密码
	private int type;

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setValid_code(String valid_code) {
		this.valid_code = valid_code;
	}

	/**
	 * Left null unless set. It is stored exactly as given, so the caller passes the already-hashed
	 * form.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setType(int type) {
		this.type = type;
	}

}
