/*
 * Request whose body also carries paging; it serves the framework's pageable interface by
 * delegating page number and page size to a second, typed reference to the same body.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 分页请求，其传输数据格式为：{head, svccont {... current_page/page_size..}}
 */
public class PageableRequest extends Request implements
		org.lanravio.http.frame.packet.PageableRequest {

	private transient PageableRequestBody body;

	public PageableRequest(RequestHeader header, PageableRequestBody svccont) {
		super(header, svccont);
		// Only this field is kept as given; if svccont is null, the parent swaps in a new
		// RequestBody but body stays null, so every paging call then throws NullPointerException.
		body = svccont;
	}

	@Override
	public int getCurrentPage() {
		return body.getCurrentPage();
	}

	@Override
	public int getPageSize() {
		return body.getPageSize();
	}

	@Override
	public void setCurrentPage(int currentPage) {
		body.setCurrentPage(currentPage);
	}

	@Override
	public void setPageSize(int pageSize) {
		body.setPageSize(pageSize);
	}

}
