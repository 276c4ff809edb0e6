/*
 * Wraps a list of Problem items with no counts field, because it implements ResponseBody directly.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Problem;

import java.util.List;

/**
 * 帮妈为我解决、待评价的问题列表
 */
public class MomHelpedProblems implements ResponseBody {

	private List<Problem> items;

	public List<Problem> getItems() {
		return items;
	}

}
