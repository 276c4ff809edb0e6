package android.support.v7.widget;

import android.content.Context;

// Stand-in for the support library's LinearLayoutManager (recyclerview-v7, not served here): tells the stand-in
// RecyclerView to lay its items out in one line, horizontal or vertical; reverseLayout (the app passes false) is not kept.
public class LinearLayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	final int orientation;

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		this.orientation = orientation;
	}
}
