/*
 * Request body that carries a single post id, post_id, through plain accessors.
 */
package com.lanravio.momhelpers.api.request;

public class PostDetailRequest extends RequestBody {

	private String post_id;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
