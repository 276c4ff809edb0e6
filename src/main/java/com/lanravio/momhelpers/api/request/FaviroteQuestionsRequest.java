/*
 * Adds a user id to the inherited paging fields, which default to page 1 and size 10.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 我收藏的问题列表
 */
public class FaviroteQuestionsRequest extends PageableRequestBody {

	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
