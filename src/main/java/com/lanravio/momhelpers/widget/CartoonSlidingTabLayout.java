/*
 * Subclass of SlidingTabLayout that adds no behaviour; its one constructor passes context and
 * attributes up so the view can be inflated from XML.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 宝宝计划的月份标签栏：每月一个标签，与SlidingTabLayout相同（放不下时横向滚动，点标签翻到该月）
 */
public class CartoonSlidingTabLayout extends SlidingTabLayout {

	public CartoonSlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
