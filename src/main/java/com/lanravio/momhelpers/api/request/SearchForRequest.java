/*
 * Paged request body that holds a search keyword and an int type; the setter stores any int, so
 * values outside the four constants pass through unchanged.
 */
package com.lanravio.momhelpers.api.request;

/*
 搜索关键字，当type=1搜索问题列表，type=2搜索知识库，type=3搜索贴吧，type=4搜索用户
 */

public class SearchForRequest extends PageableRequestBody {
	public final static int QUESTION = 1; // 问题
	public final static int KNOWLEDGE = 2; // 知识库
	public final static int POST = 3;// 贴吧
	public final static int USER = 4; // 用户

	private String key_word;// 关键字
	private int type;// 搜索的类型

	public String getKey_word() {
		return key_word;
	}

	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
