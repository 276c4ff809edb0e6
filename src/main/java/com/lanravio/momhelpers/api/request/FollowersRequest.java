/*
 * Adds a list type, the owning user id and an optional nickname filter to the inherited page
 * number and size.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 粉丝和关注列表：type 1 粉丝，2 关注；nick_name 按昵称筛选
 */
public class FollowersRequest extends PageableRequestBody {

	private int type;
	private String user_id;
	private String nick_name;

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * The only getter, so a caller can tell whether a nickname filter was set; the field is null
	 * until setNick_name is called.
	 */
	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
