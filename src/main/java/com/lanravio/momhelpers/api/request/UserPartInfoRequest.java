/*
 * Adds a user id to the inherited page number and page size.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 某个用户的分页信息(评价列表)
 */
public class UserPartInfoRequest extends PageableRequestBody {

	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
