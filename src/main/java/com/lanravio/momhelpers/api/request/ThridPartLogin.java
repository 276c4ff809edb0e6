/*
 * Request body for logging in with an outside account. reg_type and reg_num identify the account,
 * while mm_status, nick_name, bb_birthday and baby_gender describe the user and the baby. If their
 * setters are never called, reg_type and baby_gender stay at 0, which is outside the codes listed
 * beside them.
 */
package com.lanravio.momhelpers.api.request;

public class ThridPartLogin extends RequestBody {

	private int reg_type; // 注册类型  2.QQ，3.新浪微博
	private String reg_num; // 注册登录帐号（第三方登录名）
	private int mm_status; // 孕期状态
	private String nick_name;// 昵称
	private String bb_birthday; // 宝宝生日，例如201303 ；
	private int baby_gender;// 宝宝性别（1:男宝宝，2:女宝宝）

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

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
