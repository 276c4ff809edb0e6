/*
 * A response that also reports total count, page count and whether paging reached the end.
 */
package org.lanravio.http.frame.packet;

public interface PageableResponse<T> extends ApiResponse<T> {

    public int getTotalCount();

    public int getPageCount();

    public boolean isReachEnd();
}
