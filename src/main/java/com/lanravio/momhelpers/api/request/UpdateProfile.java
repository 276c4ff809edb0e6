/*
 * Carries a partial profile update. Every field is a reference type, so a field that is never set
 * stays null.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 更新会员资料：只传设置过的项，未设置的为 null 不会出现在请求中
 */
public class UpdateProfile extends RequestBody {

	private String nick_name; // 昵称
	private String sign; // 签名
	private String area; // 地区
	/**
	 * Integer rather than int, because a primitive would default to 0 and could not mean "not
	 * set". setMm_status takes an int and boxes it, so once called the field is never null again.
	 */
	private Integer mm_status; // 孕期状态
	private String bb_birthday; // 宝宝生日
	private Integer baby_gender; // 宝宝性别（1:男宝宝，2:女宝宝）
	private String resume; // 妈帮介绍

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setMm_status(int mm_status) {
		this.mm_status = mm_status;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public void setBaby_gender(int baby_gender) {
		this.baby_gender = baby_gender;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

}
