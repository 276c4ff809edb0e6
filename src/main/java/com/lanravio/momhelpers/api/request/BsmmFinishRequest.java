/*
 * Carries a question id plus an action code. getType lets the caller check which action was sent
 * after the request is built.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 帮妈提交通话中问题：type 1 开始回答，2 拒绝，3 结束，4 下一步
 */
public class BsmmFinishRequest extends RequestBody {

	private String q_id;
	private int type;

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
