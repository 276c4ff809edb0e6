package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

// Stand-in for baoyz's SwipeMenuListView library (not served here): the items a row
// of a SwipeMenuListView reveals when swiped left.
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
