/*
 * Adds a list of Channel items to the inherited counts. It has no setters, so callers can only
 * read the list.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Channel;

import java.util.List;

/**
 * 栏目列表
 */
public class Channels extends PageableResponseBody {

	private List<Channel> items;

	public List<Channel> getItems() {
		return items;
	}

}
