/*
 * Carries a login: an int login type, the account number and a password that the caller hashes
 * before setting.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 登录：login_type 0 手机号登录，password 为 md5 后的密码
 */
public class UserLoginRequest extends RequestBody {

	private int login_type; // 登录类型
	private String login_num; // 登录帐号（手机号）
	private String password; // 登录密码

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public void setLogin_num(String login_num) {
		this.login_num = login_num;
	}

	/**
	 * Stores the value exactly as given; no hashing happens in this setter.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
