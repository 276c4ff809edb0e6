/*
 * Request whose body is an UploadFileList; it is turned into parameters by a file-upload params
 * builder instead of the JSON one.
 */
package com.lanravio.momhelpers.api.request;

import com.lanravio.momhelpers.api.FileUploadParamsBuilder;

import org.lanravio.http.frame.ParamsBuilder;

/**
 * 带附件上传的请求
 */
public class RequestForUpload extends Request {

	public RequestForUpload(RequestHeader header, UploadFileList requestBody) {
		super(header, requestBody);
	}

	@Override
	public UploadFileList getRequestBody() {
		// The cast holds only while setRequestBody has not replaced the body with another
		// RequestBody type.
		return (UploadFileList) super.getRequestBody();
	}

	@Override
	public ParamsBuilder getParamsBuilder() {
		return new FileUploadParamsBuilder(this);
	}
}
