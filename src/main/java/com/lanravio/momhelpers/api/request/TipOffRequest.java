/*
 * Carries the id of the reported item and a free-text remark, both as Strings.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 举报帖子或文章
 */
public class TipOffRequest extends RequestBody {

	private String post_id;
	private String remark;

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
