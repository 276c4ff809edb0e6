/*
 * Tab strip whose children are TextViews; it draws a gray bottom line and a rounded indicator
 * under the selected tab. viewPagerChange receives the pager position and the fraction scrolled
 * toward the next tab, restyles all tabs once scrolling settles, and invalidates. dispatchDraw
 * then slides the indicator between the current and the next tab by that fraction.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

public class SlidingTabView extends LinearLayout {
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private final int mSelectedIndicatorThickness;
	private final Paint mSelectedIndicatorPaint;
	private Paint mBottomLinePaint;
	private RectF seletedRec;
	/**
	 * Index of the tab being left. It must be a valid child index whenever there are children,
	 * because it is read with getChildAt and cast.
	 */
	private int mSelectedPosition;
	private float default_text_size;
	private float selected_text_size;
	private float radius;
	private int lineHei;
	private float mSelectionOffset;

	public SlidingTabView(Context context) {
		this(context, null);
	}

	public SlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		Resources res = getResources();
		final float density = getResources().getDisplayMetrics().density;
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(
				android.R.attr.colorForeground, outValue, true);
		default_text_size = res.getDimensionPixelSize(R.dimen.w28);
		selected_text_size = res.getDimensionPixelSize(R.dimen.w36);
		radius = res.getDimensionPixelSize(R.dimen.w8);
		lineHei = res.getDimensionPixelSize(R.dimen.w1);
		mBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBottomLinePaint.setColor(res.getColor(R.color.gray_f0f0f0));
		// Indicator thickness in pixels, e.g. 3 dips at density 2 gives 6.
		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectedIndicatorPaint.setColor(res.getColor(R.color.blue_75caff));
	}

	void viewPagerChange(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		TextView tv = (TextView) getChildAt(mSelectedPosition);
		// Only a settled pager (offset exactly 0) resets every tab to the default style and then
		// highlights the selected one; during a drag only dispatchDraw restyles tabs.
		if (positionOffset == 0) {
			int le = getChildCount();
			for (int i = 0; i < le; i++) {
				TextView t = (TextView) getChildAt(i);
				t.setTextColor(0xff666666);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_text_size);
			}
			tv.setTextColor(0xff304154);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected_text_size);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int hei = getHeight();
		final int tabCount = getChildCount();
		if (tabCount > 0) {
			// Restyled on every draw, and while dragging the next tab is set back to the default
			// size.
			final TextView selectedTitle = (TextView) getChildAt(mSelectedPosition);
			float left = selectedTitle.getLeft();
			float right = selectedTitle.getRight();
			selectedTitle.setTextColor(0xff304154);
			selectedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					selected_text_size);
			if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
				final TextView nextTitle = (TextView) getChildAt(mSelectedPosition + 1);
				// Linear interpolation toward the next tab: with offset 0.25, left 0 and next left
				// 200, left becomes 50.
				left = (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
				right = (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
				nextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_text_size);
			}
			// The indicator is inset on both sides by the selected text size. It reaches from its
			// thickness plus eight line heights above the bottom down to four line heights above
			// it, and it is drawn after the bottom line so it sits on top.
			seletedRec = new RectF(left + selected_text_size * 1F, hei
					- mSelectedIndicatorThickness - lineHei * 8, right - selected_text_size * 1F, hei - lineHei * 4);
			canvas.drawRect(0F, hei - mSelectedIndicatorThickness - lineHei * 4, getWidth(), hei - lineHei * 6, mBottomLinePaint);
			canvas.drawRoundRect(seletedRec,radius, radius,mSelectedIndicatorPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
