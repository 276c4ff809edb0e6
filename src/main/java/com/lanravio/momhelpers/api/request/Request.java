/*
 * Pairs a header and a body into the framework's ApiRequest, tagged head and svccont. The header's
 * zmbcode serves as the method name, and parse uses it to look up the response type before
 * deserializing the JSON text. getParamsBuilder passes the whole object to a JSON params builder
 * aimed at Constants.URL.
 */
package com.lanravio.momhelpers.api.request;

import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.api.JsonParamsBuilder;
import com.lanravio.momhelpers.api.JsonSerializer;

import java.lang.reflect.Type;

import org.lanravio.http.frame.ParamsBuilder;
import org.lanravio.http.frame.ResponseTypeProvider;
import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.Name;

/**
 * JSON请求，数据格式为：{head, svccont {...}}
 */
public class Request implements ApiRequest {

	@Name("head")
	private RequestHeader header;

	@Name("svccont")
	private RequestBody requestBody;

	public Request(RequestHeader header, RequestBody requestBody) {
		this.header = header;
		// A null body is replaced by an empty RequestBody, so svccont is not null right after
		// construction, although setRequestBody can still store null.
		this.requestBody = requestBody == null ? new RequestBody()
				: requestBody;
	}

	/**
	 * Creates an empty header on demand, so setting the code still works when the constructor
	 * received a null header.
	 */
	public void setZmbCode(String zmbcode) {
		if (header == null) {
			header = new RequestHeader();
		}
		header.setZmbcode(zmbcode);
	}

	@Override
	public String getMethod() {
		// Throws NullPointerException if no header was ever set.
		return header.getZmbcode();
	}

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public RequestBody getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(RequestBody svccont) {
		this.requestBody = svccont;
	}

	public void setUserId(String userId) {
		if (header == null) {
			header = new RequestHeader();
		}
		header.setUserId(userId);
	}

	@Override
	public <Result> ApiResponse<Result> parse(String result) {
		// The response type is looked up by the method code, so zmbcode must be set before parse
		// is called.
		Type type = ResponseTypeProvider.getInstance()
				.getApiResponseType(getMethod());
		@SuppressWarnings("unchecked")
		ApiResponse<Result> r = (ApiResponse<Result>) JsonSerializer.DEFAULT
				.deserialize(result, type);

		return r;
	}

	@Override
	public ParamsBuilder getParamsBuilder() {
		return new JsonParamsBuilder(Constants.URL, this);
	}

}
