/*
 * Request body that holds only q_id; QuestionDetail has the same single field.
 */
package com.lanravio.momhelpers.api.request;

public class QuestionDetailRequest extends RequestBody {

	private String q_id;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

}
