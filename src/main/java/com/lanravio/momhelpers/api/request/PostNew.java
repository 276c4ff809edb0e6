/*
 * Carries a new thread: a channel, a title, the content and two image references.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 发表主题帖：post_img_b 大图，post_img_s 小图（没有图片时为 null）
 */
public class PostNew extends RequestBody {

	private String channel_id;
	private String post_title;
	private String post_content;
	/**
	 * The large and small image fields have separate setters and nothing links them, so the caller
	 * sets both or neither.
	 */
	private String post_img_b;
	private String post_img_s;

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public void setPost_img_b(String post_img_b) {
		this.post_img_b = post_img_b;
	}

	public void setPost_img_s(String post_img_s) {
		this.post_img_s = post_img_s;
	}

}
