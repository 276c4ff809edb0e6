/*
 * Carries the plan id and the baby birthday together; the birthday stays as unparsed text.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 确认完成宝宝计划
 */
public class ConfirmPlanRequest extends RequestBody {

	private String plan_id;
	private String bb_birthday; // 宝宝生日

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

}
