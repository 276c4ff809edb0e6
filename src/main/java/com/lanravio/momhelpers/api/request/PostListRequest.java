/*
 * Paged request body that picks a channel by channel_id and a list order by query_type, with NEW
 * (1), REPLIED_LAST (2) and ESSENCE (3) defined for query_type.
 */
package com.lanravio.momhelpers.api.request;

public class PostListRequest extends PageableRequestBody {

	public final static int NEW = 1; // 最新发帖

	public final static int REPLIED_LAST = 2; // 最后回复

	public final static int ESSENCE = 3; // 贴吧精华

	private String channel_id;

	private int query_type;

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public int getQuery_type() {
		return query_type;
	}

	public void setQuery_type(int query_type) {
		this.query_type = query_type;
	}

}
