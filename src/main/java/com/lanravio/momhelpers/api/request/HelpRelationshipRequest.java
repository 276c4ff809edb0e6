/*
 * Carries the other party's id and an int role code that says from whose side the relationship is
 * queried.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 查询组团关系：type 1 我是帮妈，2 我是普通用户
 */
public class HelpRelationshipRequest extends RequestBody {

	private String other_id;
	private int type;

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
