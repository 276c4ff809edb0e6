/*
 * Request body that carries a single label value field, q_label_value, through plain accessors.
 */
package com.lanravio.momhelpers.api.request;

public class FreqQuestionRequest extends RequestBody {

	private String q_label_value; // 标签ID

	public String getQ_label_value() {
		return q_label_value;
	}

	public void setQ_label_value(String q_label_value) {
		this.q_label_value = q_label_value;
	}

}
