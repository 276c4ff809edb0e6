/*
 * Paged request body that carries post_id and reply_floor, both as strings, so the floor is kept
 * as text and never parsed here.
 */
package com.lanravio.momhelpers.api.request;

public class PostReplyListRequest extends PageableRequestBody {

	private String reply_floor; // 最后回复楼层

	private String post_id;

	public String getReply_floor() {
		return reply_floor;
	}

	public void setReply_floor(String reply_floor) {
		this.reply_floor = reply_floor;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

}
