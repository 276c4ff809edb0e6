/*
 * Adds a list of QuestionItem entries next to the inherited counts used for paging.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.QuestionItem;

import java.util.List;

/**
 * 收藏的问题列表
 */
public class QuestionList extends PageableResponseBody {

	private List<QuestionItem> items;

	public List<QuestionItem> getItems() {
		return items;
	}

}
