package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.lanravio.framework.widget.OnRippleCompleteListener;

// Stand-in for the app's ripple copy of melnykov's FloatingActionButton (not served here):
// an ImageButton that tells its OnRippleCompleteListener when clicked, and that an attached
// list hides while scrolling down and shows again while scrolling up.
public class RippleFloatingActionButton extends ImageButton {

	private OnRippleCompleteListener mOnRippleCompleteListener;
	private boolean mVisible = true;

	public RippleFloatingActionButton(Context context) {
		super(context);
	}

	public RippleFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RippleFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		mOnRippleCompleteListener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (mOnRippleCompleteListener != null) {
			mOnRippleCompleteListener.onComplete(this);
			handled = true;
		}
		return handled;
	}

	public void attachToListView(AbsListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > mLastFirstVisibleItem) {
					toggle(false);
				} else if (firstVisibleItem < mLastFirstVisibleItem) {
					toggle(true);
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	private void toggle(boolean visible) {
		if (mVisible == visible) {
			return;
		}
		mVisible = visible;
		int marginBottom = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
		animate().setDuration(200).translationY(visible ? 0 : getHeight() + marginBottom);
	}
}
