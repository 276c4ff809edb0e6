/*
 * One response type serves all three post lists; items holds Post entries next to the inherited
 * counts.
 */
package com.lanravio.momhelpers.api.response;

import com.lanravio.momhelpers.api.entity.Post;

import java.util.List;

/**
 * 我的帖子、回复或收藏的帖子列表
 */
public class MyPostList extends PageableResponseBody {

	private List<Post> items;

	public List<Post> getItems() {
		return items;
	}

}
