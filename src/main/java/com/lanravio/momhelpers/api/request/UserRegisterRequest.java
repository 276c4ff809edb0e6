/*
 * Request body for registering a phone-number account: account, registration type, nickname,
 * verification code and password, plus the same mother and baby fields as ThridPartLogin. Every
 * setter stores its argument as it is, and nothing here checks codes, lengths or the birthday
 * format.
 */
package com.lanravio.momhelpers.api.request;

public class UserRegisterRequest extends RequestBody {

	private String reg_num; // 注册登录帐号（帐号是手机直接使用手机号）
	/**
	 * Stays at 0 if setReg_type is never called, which is not the phone registration code 1.
	 */
	private int reg_type; // 注册类型 1.手机注册
	private String nick_name;// 昵称
	private String valid_code;// 验证码
	private String password;// 注册登录密码
	private int mm_status; // 孕期状态
	private String bb_birthday;// 宝宝生日，例如201303 ；
	private int baby_gender;// 宝宝性别（1:男宝宝，2:女宝宝）

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getReg_type() {
		return reg_type;
	}

	public void setReg_type(int reg_type) {
		this.reg_type = reg_type;
	}

	public String getReg_num() {
		return reg_num;
	}

	public void setReg_num(String reg_num) {
		this.reg_num = reg_num;
	}

	public String getValid_code() {
		return valid_code;
	}

	public void setValid_code(String valid_code) {
		this.valid_code = valid_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMm_status() {
		return mm_status;
	}

	public void setMm_status(int mm_status) {
		this.mm_status = mm_status;
	}

	public String getBb_birthday() {
		return bb_birthday;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public int getBaby_gender() {
		return baby_gender;
	}

	public void setBaby_gender(int baby_gender) {
		this.baby_gender = baby_gender;
	}
}
