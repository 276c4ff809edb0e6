/*
 * Carries the reported user's id and a free-text remark, the same shape as TipOffRequest but keyed
 * by user.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 举报用户
 */
public class TipOffUserRequest extends RequestBody {

	private String user_id;
	private String remark;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
