/*
 * Vertical picker that snaps to an item after a drag and reports the selection. setAdapter builds
 * one child per adapter item. When the finger lifts, settleCheck polls the scroll offset every
 * 50ms until it stops changing, then selectNearest picks the child whose middle is closest to the
 * view's middle and select scrolls it there. Clicking a row selects it directly and dismisses the
 * dialog set by setDialogListener. selectedPosition holds the current choice, so selecting the
 * same item again fires no callbacks.
 */
package com.lanravio.momhelpers.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 竖直滚动的选择器：滚动停下后把离中间最近的一项滚到中间并选中它；
 * 点一项也选中它，并关闭所在的对话框
 */
public class VerticalScrollAutoSelector extends ScrollView {

	private final LinearLayout container;
	private BaseAdapter adapter;
	private Dialog dialog;
	private OnItemSelectedListener onItemSelectedListener;
	/**
	 * -1 means nothing has been selected yet.
	 */
	private int selectedPosition = -1;
	/**
	 * Reset to -1 on touch end so the first poll records the offset and polls again rather than
	 * settling at once.
	 */
	private int lastScrollY = -1;

	private final Runnable settleCheck = new Runnable() {
		@Override
		public void run() {
			// Settles only when the offset is unchanged between two polls 50ms apart.
			if (getScrollY() == lastScrollY) {
				selectNearest();
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	public VerticalScrollAutoSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		container.removeAllViews();
		selectedPosition = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Views are built once per item with no recycling; the adapter must be non-null.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			container.addView(item);
		}
	}

	/**
	 * 点选一项后要关闭的对话框
	 */
	public void setDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 上下留白，让第一项和最后一项也能滚到中间
		if (container.getChildCount() > 0) {
			View first = container.getChildAt(0);
			first.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			// Example: a 300-high view with 60-high items gets 120 padding top and bottom, so item
			// 0's middle sits at 150, the view's middle, at scroll 0.
			int padding = Math.max(0, (h - first.getMeasuredHeight()) / 2);
			container.setPadding(0, padding, 0, padding);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = -1;
			// Drops a pending check from an earlier touch so only one poll chain runs.
			removeCallbacks(settleCheck);
			postDelayed(settleCheck, 50);
		}
		return handled;
	}

	private void selectNearest() {
		// center is the view's middle expressed in the container's coordinates.
		int center = getScrollY() + getHeight() / 2 - container.getTop();
		int nearest = -1;
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			int d = Math.abs(child.getTop() + child.getHeight() / 2 - center);
			if (d < distance) {
				distance = d;
				nearest = i;
			}
		}
		if (nearest >= 0) {
			select(nearest);
		}
	}

	private void select(int position) {
		View view = container.getChildAt(position);
		// The target puts the item's middle at the view's middle; ScrollView clamps the target to
		// its scroll range.
		smoothScrollTo(0, container.getTop() + view.getTop() + view.getHeight() / 2 - getHeight() / 2);
		// The scroll always runs, even for the current item, so a drifted selection snaps back;
		// callbacks fire only when the selection changes.
		if (position == selectedPosition) {
			return;
		}
		if (onItemSelectedListener != null && selectedPosition >= 0) {
			// The old choice is reported as unselected before the new one is announced.
			onItemSelectedListener.onNothingSelected(this, container.getChildAt(selectedPosition));
		}
		selectedPosition = position;
		if (onItemSelectedListener != null) {
			// The adapter's long id is narrowed to int.
			onItemSelectedListener.onItemSelected(this, view, position, (int) adapter.getItemId(position));
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(VerticalScrollAutoSelector parent, View view, int position, int id);

		void onNothingSelected(VerticalScrollAutoSelector parent, View view);
	}
}
