/*
 * Returns the new reply's id and floor, both as Strings, so any numeric use needs parsing.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 回复帖子结果：回复id与所在楼层
 */
public class ReplyPostResponse implements ResponseBody {

	private String reply_id;
	private String reply_floor;

	public String getReply_id() {
		return reply_id;
	}

	public String getReply_floor() {
		return reply_floor;
	}

}
