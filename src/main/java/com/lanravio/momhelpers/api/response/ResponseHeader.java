/*
 * Read-only header holding a result code, a message, and a user_id and pwd pair matching the
 * fields of RegisterResultResponse.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 接口响应头：结果码为0表示成功
 */
public class ResponseHeader {

	private int code;
	private String msg;
	private String user_id;
	private String pwd;

	/**
	 * Check this before using any body that comes with the header.
	 */
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getPwd() {
		return pwd;
	}
}
