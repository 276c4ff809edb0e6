/*
 * Carries one skill value and an int type code; both are only set here and never read back.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 添加或移除技能领域：type 1 添加，2 移除
 */
public class AddOrRemoveSkill extends RequestBody {

	private String skill_value;
	private int type;

	public void setSkill_value(String skill_value) {
		this.skill_value = skill_value;
	}

	public void setType(int type) {
		this.type = type;
	}

}
