/*
 * Paged response body for one channel's post list. The channel fields describe the channel, and
 * items holds the posts of the current page. Paging fields come from PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Post;

import java.util.List;

public class PostList extends PageableResponseBody {
	private String channel_icon;
	private String channel_title;
	private String channel_summary;
	/**
	 * Both counts are held as Strings, so a caller that needs numbers must parse them and handle
	 * text that is not numeric.
	 */
	private String post_counts;
	private String reply_counts;

	/**
	 * Posts of the current page, stored as the list object passed to setItems; null until set.
	 */
	private List<Post> items;

	public String getChannel_icon() {
		return channel_icon;
	}

	public void setChannel_icon(String channel_icon) {
		this.channel_icon = channel_icon;
	}

	public String getChannel_title() {
		return channel_title;
	}

	public void setChannel_title(String channel_title) {
		this.channel_title = channel_title;
	}

	public String getChannel_summary() {
		return channel_summary;
	}

	public void setChannel_summary(String channel_summary) {
		this.channel_summary = channel_summary;
	}

	public String getPost_counts() {
		return post_counts;
	}

	public void setPost_counts(String post_counts) {
		this.post_counts = post_counts;
	}

	public String getReply_counts() {
		return reply_counts;
	}

	public void setReply_counts(String reply_counts) {
		this.reply_counts = reply_counts;
	}

	public List<Post> getItems() {
		return items;
	}

	public void setItems(List<Post> items) {
		this.items = items;
	}
}
