/*
 * Wraps a list of HelpChat items. It implements ResponseBody directly, so unlike paged responses
 * it carries no counts.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.HelpChat;

import java.util.List;

/**
 * 我还没解决的求助列表
 */
public class HelpsSession implements ResponseBody {

	private List<HelpChat> items;

	public List<HelpChat> getItems() {
		return items;
	}

}
