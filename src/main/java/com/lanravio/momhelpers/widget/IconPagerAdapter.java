/*
 * Maps a page index to the drawable resource id of its tab icon.
 */
package com.lanravio.momhelpers.widget;

/**
 * 带图标的页面 adapter：每页的标签图标
 */
public interface IconPagerAdapter {

	int getIconResId(int index);
}
