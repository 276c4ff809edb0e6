/*
 * Request body for a password reset: the phone number, the new password and the verification code,
 * all plain strings that nothing in this class checks.
 */
package com.lanravio.momhelpers.api.request;

public class ResetPassword extends RequestBody {

	private String phone_number; // 手机号码
	private String new_pass;// 新密码
	private String valid_code; // 验证码

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getNew_pass() {
		return new_pass;
	}

	public void setNew_pass(String new_pass) {
		this.new_pass = new_pass;
	}

	public String getValid_code() {
		return valid_code;
	}

	public void setValid_code(String valid_code) {
		this.valid_code = valid_code;
	}

}
