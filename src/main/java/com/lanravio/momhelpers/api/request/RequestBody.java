/*
 * Empty base class for request bodies; Request creates one when it is given null.
 */
package com.lanravio.momhelpers.api.request;

/**
 * 具体请求接口请求类的基类
 */
public class RequestBody {

	public RequestBody() {
		super();
	}

}
