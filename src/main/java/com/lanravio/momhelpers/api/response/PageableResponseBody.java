/*
 * Base for paged responses; it exposes only the total counts and never sets it here.
 */
package com.lanravio.momhelpers.api.response;

/**
 * 分页响应体，counts为总条数
 */
public class PageableResponseBody implements ResponseBody {

	private int counts;

	public int getCounts() {
		return counts;
	}
}
