/*
 * Request body for visitor registration that carries only the mother's status, the baby's birthday
 * and the baby's gender, the profile fields it shares with UserRegisterRequest and ThridPartLogin.
 */
package com.lanravio.momhelpers.api.request;

public class VisitorRegisterRequest extends RequestBody {

	private int mm_status; // 孕期状态
	private String bb_birthday;// 宝宝生日，例如201303 ；
	private int baby_gender;// 宝宝性别（1:男宝宝，2:女宝宝）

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
