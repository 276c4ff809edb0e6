/*
 * Works like Request, but its svccont is a list of Review entries instead of a RequestBody. The
 * header's zmbcode names the method, and parse looks up the response type by that name before
 * deserializing the JSON text. getParamsBuilder sends the whole object through a JSON params
 * builder to Constants.URL. Unlike Request, the constructor stores a null list as null.
 */
package com.lanravio.momhelpers.api.request;

import com.lanravio.momhelpers.Constants;
import com.lanravio.momhelpers.api.JsonParamsBuilder;
import com.lanravio.momhelpers.api.JsonSerializer;
import com.lanravio.momhelpers.api.entity.Review;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.lanravio.http.frame.ParamsBuilder;
import org.lanravio.http.frame.ResponseTypeProvider;
import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;
import org.lanravio.http.frame.packet.Name;

public class ReviewRequest implements ApiRequest {

	@Name("head")
	private RequestHeader header;

	@Name("svccont")
	private ArrayList<Review> requestBody;

	public ReviewRequest(RequestHeader header, ArrayList<Review> requestBody) {
		this.header = header;
		this.requestBody = requestBody;
	}

	public ArrayList<Review> getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(ArrayList<Review> requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Creates an empty header when none exists before setting the code, so a null header from the
	 * constructor can still be filled in.
	 */
	public void setZmbCode(String zmbcode) {
		if (header == null) {
			header = new RequestHeader();
		}
		header.setZmbcode(zmbcode);
	}

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	@Override
	public String getMethod() {
		// Throws NullPointerException if the header is still null.
		return header.getZmbcode();
	}

	public void setUserId(String userId) {
		if (header == null) {
			header = new RequestHeader();
		}
		header.setUserId(userId);
	}

	@Override
	public <Result> ApiResponse<Result> parse(String result) {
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
