/*
 * Pulls the list payload out of a parsed response as a collection of unspecified element type.
 */
package org.lanravio.http.frame.toolbox;

import java.util.Collection;

import org.lanravio.http.frame.packet.ApiResponse;

/**
 * 从返回实体中抓取列表数据的代理类
 */
public interface CollectionFetcher {

    public Collection<?> fetch(ApiResponse<?> response);
}
