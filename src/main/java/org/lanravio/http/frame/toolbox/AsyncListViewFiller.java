/*
 * Starts filling a list asynchronously and reports whether it is empty.
 */
package org.lanravio.http.frame.toolbox;

/**
 * 异步列表填充接口
 */
public interface AsyncListViewFiller {

    public void startFillList();

    public boolean isEmpty();
}
