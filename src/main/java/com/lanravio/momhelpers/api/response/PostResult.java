package com.lanravio.momhelpers.api.response;

/**
 * Carries only the post id, kept as a String.
 */
public class PostResult implements ResponseBody{
	private String post_id;

	/**
	 * @return the post_id
	 */
	public String getPost_id() {
		return post_id;
	}

	/**
	 * @param post_id the post_id to set
	 */
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
}
