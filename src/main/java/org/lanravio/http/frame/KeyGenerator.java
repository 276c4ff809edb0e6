/*
 * Derives a cache key from a request; the default instance returns the request's toString(), so
 * identical strings share one key.
 */
package org.lanravio.http.frame;

import org.lanravio.http.frame.packet.ApiRequest;

/**
 * 缓存键值生成策略接口
 */
public interface KeyGenerator {

    public static final KeyGenerator DEFAULT_KEY_GENERATOR = new KeyGenerator() {
        @Override
        public String generateKey(ApiRequest request) {
            return request.toString();
        }
    };

    String generateKey(ApiRequest request);
}
