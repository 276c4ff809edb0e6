/*
 * Paged request body that carries a label id and a diss id, on top of the paging fields it
 * inherits from PageableRequestBody.
 */
package com.lanravio.momhelpers.api.request;

public class ArticleWithLabel extends PageableRequestBody {
	private String label_id;
	private String diss_id;

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getDiss_id() {
		return diss_id;
	}

	public void setDiss_id(String diss_id) {
		this.diss_id = diss_id;
	}

}
