/*
 * Turns a whole ApiRequest into a UTF-8 JSON POST body for the ParamsBuilder-based transport.
 */
package com.lanravio.momhelpers.api;

import java.io.UnsupportedEncodingException;

import org.lanravio.http.frame.ParamsBuilder;
import org.lanravio.http.frame.packet.ApiRequest;

/**
 * 以JSON为请求体POST整个请求包：{head, svccont {...}}
 */
public class JsonParamsBuilder extends ParamsBuilder {

    public JsonParamsBuilder(String url, ApiRequest request) {
        super(url, request);
    }

    @Override
    public String getContentType() {
        // The declared charset matches the UTF-8 encoding in getPostBody.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getPostBody() {
        String json = JsonSerializer.DEFAULT.serialize(getRequest());
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the default charset is
            // not expected to run.
            return json.getBytes();
        }
    }
}
