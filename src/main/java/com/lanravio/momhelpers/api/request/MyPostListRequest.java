package com.lanravio.momhelpers.api.request;

/**
 * 我的帖子列表
 */
public class MyPostListRequest extends PageableRequestBody {

}
