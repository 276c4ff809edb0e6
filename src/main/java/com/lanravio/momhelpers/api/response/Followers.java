/*
 * Adds a list of Follower items to the inherited counts; items is null unless it is populated.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Follower;

import java.util.List;

/**
 * 粉丝或关注列表，counts为总人数
 */
public class Followers extends PageableResponseBody {

	private List<Follower> items;

	public List<Follower> getItems() {
		return items;
	}

}
