/*
 * Wraps a ParamsBuilder in a request and turns the raw HTTP response into a typed ApiResponse. The
 * constructor picks the URL from the builder. For body-carrying methods it also copies headers,
 * body and form data. parseNetworkResponse later decodes the bytes to text and hands that text to
 * the builder's ApiRequest for parsing.
 */
package org.lanravio.http.frame;

import com.android.volley.HttpError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ResponseListener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanravio.framework.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.lanravio.http.frame.packet.ApiResponse;

public class PojoRequest<T extends ApiResponse<?>> extends Request<T> {

    private ParamsBuilder paramsBuilder;

    public PojoRequest(int method, ParamsBuilder paramsBuilder, ResponseListener<T> listener) {
        // 0: GET, 1: POST, 2: PUT
        super(method, method == 0 ? paramsBuilder.toHttpGetUrl() : paramsBuilder.getRequestUrl(), listener);
        // Only methods 1 and 2 get headers, content type, params, form parts and body; a GET
        // relies on its URL alone, so builder headers are not applied to it.
        if (method == 1 || method == 2) {
            setHeaders(paramsBuilder.getHeaders());
            setBodyContentType(paramsBuilder.getContentType());
            setParams(paramsBuilder.getPostParams());
            // 表单提交模式相关
            setFormHeader(paramsBuilder.getFormHeaders());
            setBody(paramsBuilder.getPostBody());
            setFormFiles(paramsBuilder.getFormFiles());
        }
        // Kept so parseNetworkResponse can reach the originating ApiRequest through getRequest().
        this.paramsBuilder = paramsBuilder;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the response names one Java cannot
            // decode.
            parsed = new String(response.data);
        }
        Logger.i("HTTP", parsed);
        Response<T> result;
        try {
            // Any exception here, including a null result from parse, is caught below and becomes
            // an error with a fixed code.
            T resp = (T) paramsBuilder.getRequest().parse(parsed);
            // A body that parses but reports failure still becomes an error, carrying its result
            // code and message.
            result = resp.isSuccess() ? Response.success(resp, HttpHeaderParser.parseCacheHeaders(response))
                    : Response.<T>error(new HttpError(resp.getResultCode(), resp.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new HttpError(-28676));
        }
        return result;
    }
}
