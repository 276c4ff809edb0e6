/*
 * Carries only the other party's id; unlike the paged list requests it has no page fields.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 帮妈为我解决、尚待评价的问题列表
 */
public class MomHelpedProblemsRequest extends RequestBody {

	private String other_id;

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

}
