/*
 * Adds an int list type and a user id to the inherited paging fields, which default to page 1 and
 * size 10.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 我的帖子(type 1)、回复(2)、收藏的帖子(3)，或收藏的文章列表
 */
public class MyPostOrArticleListRequest extends PageableRequestBody {

	private int type;
	private String user_id;

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
