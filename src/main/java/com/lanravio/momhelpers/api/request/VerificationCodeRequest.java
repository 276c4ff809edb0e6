/*
 * Carries the phone number to send to and an int purpose code; this class defines none of the
 * purpose codes.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 发送验证码到手机号，type 为验证码用途
 */
public class VerificationCodeRequest extends RequestBody {

	private String phone_number; // 手机号码
	private int type; // 验证码用途

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setType(int type) {
		this.type = type;
	}

}
