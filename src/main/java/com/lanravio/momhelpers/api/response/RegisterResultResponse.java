/*
 * Exposes the new user id and the pwd string returned at registration; both are read-only.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 注册结果：用户id与xmpp密码
 */
public class RegisterResultResponse implements ResponseBody {

	private String user_id;
	private String pwd;

	public String getUser_id() {
		return user_id;
	}

	public String getPwd() {
		return pwd;
	}

}
