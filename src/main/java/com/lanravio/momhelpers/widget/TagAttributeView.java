/*
 * Tag cloud in which clicking a tag makes it the single chosen one. Each tag the base class adds
 * gets a click handler that calls markChooseView. That method marks only the clicked tag selected,
 * restyles every tag in either the chosen colour or the default colours, and then reports the
 * tag's index and text to the listener.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可单选的属性标签：点击一个标签即选中它
 */
public class TagAttributeView extends TagCloudView {

	private static final int CHOSEN_COLOR = 0xFF40B6FF;

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		public void onTagClick(int location, String attributeName);
	}

	public TagAttributeView(Context context) {
		super(context);
	}

	public TagAttributeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTagAdded(final TextView tag, final int location) {
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				markChooseView(tag, location, tag.getText().toString());
			}
		});
	}

	/**
	 * 选中 location 处的标签，取消其它标签的选中，并通知监听
	 */
	public void markChooseView(TextView view, int location, String attributeName) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Compares by identity, so a view that is not a child leaves every tag unchosen while
			// the listener still fires.
			boolean chosen = child == view;
			child.setSelected(chosen);
			// A chosen tag uses the chosen colour for both its text and its outline.
			setTagStyle((TextView) child, chosen ? CHOSEN_COLOR : TAG_COLOR, chosen ? CHOSEN_COLOR : TAG_STROKE_COLOR);
		}
		if (onTagClickListener != null) {
			onTagClickListener.onTagClick(location, attributeName);
		}
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}
}
