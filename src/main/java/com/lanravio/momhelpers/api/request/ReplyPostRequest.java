/*
 * Carries a reply to a post: the target post, the text, an optional image reference, the reply
 * kind and the post author's id.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 回复帖子：reply_type 1 回复主题，2 回复楼层
 */
public class ReplyPostRequest extends RequestBody {

	private String post_id;
	private String reply_content;
	private String reply_img_url;
	/**
	 * Held as a String rather than an int, so the reply-kind codes travel as text, for example "1"
	 * or "2".
	 */
	private String reply_type;
	private String post_user_id;

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public void setReply_img_url(String reply_img_url) {
		this.reply_img_url = reply_img_url;
	}

	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}

	public void setPost_user_id(String post_user_id) {
		this.post_user_id = post_user_id;
	}

}
