/*
 * Read-only record of a solved question awaiting a review: its id, the other user's id and the
 * content.
 */
package com.lanravio.momhelpers.api.entity;

/**
 * 帮妈为我解决、待评价的问题
 */
public class Problem {

	private String id;
	private String other_id;
	private String content;

	public String getId() {
		return id;
	}

	public String getOther_id() {
		return other_id;
	}

	public String getContent() {
		return content;
	}

}
