/*
 * Carries the id of one article to look up, set through its only setter.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 文章详情
 */
public class ArticleDetailRequest extends RequestBody {

	private String article_id;

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

}
