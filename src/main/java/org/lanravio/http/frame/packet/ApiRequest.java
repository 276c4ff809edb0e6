/*
 * A request packet supplies its parameters builder and parses raw response JSON into an
 * ApiResponse.
 */
package org.lanravio.http.frame.packet;

import org.lanravio.http.frame.ParamsBuilder;

/**
 * 请求接口
 */
public interface ApiRequest extends ApiPacket {

    <T> ApiResponse<T> parse(String responseJSON);

    ParamsBuilder getParamsBuilder();

    /**
     * get or post
     */
    String getMethod();
}
