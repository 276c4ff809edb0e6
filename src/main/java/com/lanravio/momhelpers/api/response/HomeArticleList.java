/*
 * Holds a page of articles together with optional topic fields: id, title, icon, profile and share
 * link. When the list is not tied to a topic, those fields stay null and only items and the
 * inherited counts matter.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HomeArticle;

import java.util.List;

/**
 * 文章列表；查看专题下的文章时带上专题信息
 */
public class HomeArticleList extends PageableResponseBody {

	private String diss_id;
	private String title;
	private String icon;
	private String profile;
	private String share_url;
	private List<HomeArticle> items;

	public String getDiss_id() {
		return diss_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getProfile() {
		return profile;
	}

	public String getShare_url() {
		return share_url;
	}

	public List<HomeArticle> getItems() {
		return items;
	}

}
