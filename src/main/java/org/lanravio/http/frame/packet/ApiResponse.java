/*
 * Read-only view of a parsed response: result code, message, payload, success flag.
 */
package org.lanravio.http.frame.packet;

/**
 * 响应接口
 */
public interface ApiResponse<T> extends ApiPacket {

    int getResultCode();

    String getMessage();

    T getData();

    boolean isSuccess();
}
