/*
 * Carries only an int role code and has no paging fields.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 我还没解决的求助列表：type 1 我是帮妈，2 我是普通用户
 */
public class UnsolvedProblemRequest extends RequestBody {

	private int type;

	public void setType(int type) {
		this.type = type;
	}

}
