/*
 * Request body that names a question (q_id) and another user (other_id, other_nick_name); unlike
 * in SeekHelpRequest, setting other_id here changes no other field.
 */
package com.lanravio.momhelpers.api.request;

public class LockingProblemRequest extends RequestBody {

	private String q_id;
	private String other_id;
	private String other_nick_name;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getOther_id() {
		return other_id;
	}

	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}

	public String getOther_nick_name() {
		return other_nick_name;
	}

	public void setOther_nick_name(String other_nick_name) {
		this.other_nick_name = other_nick_name;
	}

}
