/*
 * Adapts Response to the framework's pageable response interface and accepts only bodies that
 * extend PageableResponseBody.
 */
package com.lanravio.momhelpers.api.response;

public class PageableResponse<T extends PageableResponseBody> extends Response<T> implements org.lanravio.http.frame.packet.PageableResponse<T> {

	/**
	 * Reads the total from the counts field of the body returned by getData().
	 */
	@Override
	public int getTotalCount() {
		return getData().getCounts();
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public boolean isReachEnd() {
		return false;
	}
}
