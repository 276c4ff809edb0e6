/*
 * One request shape covers three kinds of target. The caller sets whichever of the post, article
 * or question id applies, leaves the others null, and adds a type code.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 收藏或取消收藏帖子、文章、问题：type 1 为收藏
 */
public class FavoriteOrDeletePost extends RequestBody {

	private String post_id;
	private String article_id;
	private String q_id;
	private int type;

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
