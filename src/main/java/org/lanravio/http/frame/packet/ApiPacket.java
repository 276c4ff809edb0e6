package org.lanravio.http.frame.packet;

/**
 * 请求/响应包接口标记
 */
public interface ApiPacket {

}
