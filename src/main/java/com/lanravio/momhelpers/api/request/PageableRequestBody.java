/*
 * Base for list requests. Page number and size start at 1 and 10, so a request built without
 * calling the setters asks for the first ten items.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 分页请求体：{... current_page/page_size..}
 */
public class PageableRequestBody extends RequestBody {

	private int current_page = 1;
	private int page_size = 10;

	public int getCurrentPage() {
		return current_page;
	}

	/**
	 * Nothing checks the value, so a zero or negative page number passes through unchanged.
	 */
	public void setCurrentPage(int currentPage) {
		this.current_page = currentPage;
	}

	public int getPageSize() {
		return page_size;
	}

	public void setPageSize(int pageSize) {
		this.page_size = pageSize;
	}
}
