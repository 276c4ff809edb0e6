/*
 * A request that carries mutable paging state: page size and current page number.
 */
package org.lanravio.http.frame.packet;

public interface PageableRequest extends ApiRequest {

    public int getPageSize();

    public void setPageSize(int pageSize);

    public int getCurrentPage();

    public void setCurrentPage(int currentPage);
}
