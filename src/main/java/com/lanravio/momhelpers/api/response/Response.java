/*
 * Generic envelope for every API reply: the head object reports the status, and data holds the
 * typed body. The status methods read only the header and fall back to failure values when it is
 * absent.
 */
package com.lanravio.momhelpers.api.response;

import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.Name;

public class Response<Result extends ResponseBody> implements ApiResponse<Result> {
	
	@Name("head")
	protected ResponseHeader header;
	
	protected Result data;
	
	public Response(){
		
	}

	@Override
	public boolean isSuccess() {
		return header != null && header.getCode() == 0;
	}
	@Override
	public int getResultCode() {
		// -1 marks a reply that has no header at all.
		return header != null ? header.getCode() : -1;
	}
	@Override
	public Result getData() {
		return data;
	}
	@Override
	public String getMessage() {
		return header != null ? header.getMsg() : null;
	}

	public String getUserId(){
		return header != null ? header.getUser_id() : null;
	}

	public String getPwd(){
		return header != null ? header.getPwd() : null;
	}
}
