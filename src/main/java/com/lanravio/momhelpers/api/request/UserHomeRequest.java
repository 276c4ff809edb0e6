/*
 * Carries the id of the user whose profile is looked up.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 会员资料查询
 */
public class UserHomeRequest extends RequestBody {

	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
