/*
 * Tag cloud whose tags report their index to a listener when clicked, with no selection state. The
 * index is the tag's place in the list given to setTags.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 商品来源的标签（来源地区与原价、官网链接），点击标签时通知它的位置
 */
public class TagWebSiteView extends TagCloudView {

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		public void onTagClick(int position);
	}

	public TagWebSiteView(Context context) {
		super(context);
	}

	public TagWebSiteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTagAdded(TextView tag, final int location) {
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (onTagClickListener != null) {
					onTagClickListener.onTagClick(location);
				}
			}
		});
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}
}
