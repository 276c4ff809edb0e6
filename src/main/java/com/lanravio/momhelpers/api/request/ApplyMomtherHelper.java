/*
 * Holds the fields of one application form, each written once through its own setter and never
 * read inside this class.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 申请当地妈帮：card_img_a/card_img_b 为已上传的身份证正反面图片，skill_items 为逗号分隔的技能
 */
public class ApplyMomtherHelper extends RequestBody {

	private String name; // 真实姓名
	private String phone_number;
	private String qq;
	private String qualification; // 专业资质
	/**
	 * Takes a reference to an image that was uploaded earlier, not image data, so the upload has
	 * to finish before this field can be filled.
	 */
	private String card_img_a;
	private String card_img_b;
	private String reason; // 认证介绍
	/**
	 * A single String rather than a list, so the caller joins several skills into one
	 * comma-separated value.
	 */
	private String skill_items;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public void setCard_img_a(String card_img_a) {
		this.card_img_a = card_img_a;
	}

	public void setCard_img_b(String card_img_b) {
		this.card_img_b = card_img_b;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSkill_items(String skill_items) {
		this.skill_items = skill_items;
	}

}
