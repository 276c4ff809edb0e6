/*
 * Lays out text tags left to right and wraps to a new line when the next tag would pass the right
 * edge. setTags rebuilds the children as rounded, outlined TextViews and calls onTagAdded for each
 * one so subclasses can attach click handling. onMeasure and onLayout run the same wrapping walk,
 * the first to size the view and the second to place the tags. Both use an 8dp gap between tags
 * and between lines.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云：标签从左到右排列，一行放不下时换行
 */
public class TagCloudView extends ViewGroup {

	protected static final int TAG_COLOR = 0xFF304154;
	protected static final int TAG_STROKE_COLOR = 0xFFDEDEDE;

	private final int spacing;

	public TagCloudView(Context context) {
		super(context);
		spacing = dp(8);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = dp(8);
	}

	protected int dp(int value) {
		// Converts dp to pixels, truncating toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setTags(List<String> tags) {
		// Old tags are removed first, so a null list leaves the view empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i));
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tag.setGravity(Gravity.CENTER);
			tag.setSingleLine(true);
			tag.setPadding(dp(10), dp(4), dp(10), dp(4));
			setTagStyle(tag, TAG_COLOR, TAG_STROKE_COLOR);
			// Runs before the tag is added to this view.
			onTagAdded(tag, i);
			addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	protected void onTagAdded(TextView tag, int location) {
	}

	protected void setTagStyle(TextView tag, int textColor, int strokeColor) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(dp(12));
		// The stroke is half a dp but never thinner than one pixel: at density 3, dp(1) is 3 and
		// the stroke is 1.
		background.setStroke(Math.max(1, dp(1) / 2), strokeColor);
		tag.setBackgroundDrawable(background);
		tag.setTextColor(textColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every tag fits on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each tag is measured at most as wide as the content area, so a single long tag is
			// capped rather than overflowing.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// A tag that does not fit starts a new line unless it is first on its line: with
			// maxWidth 100, spacing 8 and tags 60 and 50 wide, the second would end at 118, so it
			// wraps.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// Subtracting spacing drops the gap added after the last tag of the widest line.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap test must match onMeasure, which used the same content width, or tags could
		// land outside the measured height.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
