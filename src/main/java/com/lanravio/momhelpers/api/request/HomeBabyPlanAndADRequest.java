/*
 * Paged request body with the same bb_birthday string and mm_status int as HomeArticleListRequest;
 * the two share no type beyond PageableRequestBody.
 */
package com.lanravio.momhelpers.api.request;

public class HomeBabyPlanAndADRequest extends PageableRequestBody {

	private String bb_birthday;
	private int mm_status;

	public String getBb_birthday() {
		return bb_birthday;
	}

	public void setBb_birthday(String bb_birthday) {
		this.bb_birthday = bb_birthday;
	}

	public int getMm_status() {
		return mm_status;
	}

	public void setMm_status(int mm_status) {
		this.mm_status = mm_status;
	}

}
