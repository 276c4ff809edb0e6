/*
 * Carries either a plan id or a month, both as Strings; whichever setter is not called leaves its
 * field null.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 宝宝计划(plan_id)或月计划(month)
 */
public class BabyPlanRequest extends RequestBody {

	private String plan_id;
	private String month;

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public void setMonth(String month) {
		this.month = month;
	}

}
