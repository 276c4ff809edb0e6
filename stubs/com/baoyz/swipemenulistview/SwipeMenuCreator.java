package com.baoyz.swipemenulistview;

// Stand-in for baoyz's SwipeMenuListView library (not served here): fills the menu
// each row of a SwipeMenuListView reveals when swiped left.
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
