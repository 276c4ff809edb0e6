/*
 * Builds a question row in code: a 14sp title with 12dp padding on every side and a 1-pixel
 * divider pinned to the bottom. The divider is indented by the same 12dp so it starts under the
 * text. setQuestionData fills in the title and sets the divider's visibility.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.widget.RippleView;

/**
 * 常见问题列表中的一个问题：问题标题，下方一条分隔线，点击有水波纹
 */
public class QuestionView extends RippleView {

	private TextView titleTv;
	private View line;

	public QuestionView(Context context) {
		super(context);
		init(context);
	}

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 12dp converted to pixels, shared by the title padding and the divider's left margin.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		titleTv = new TextView(context);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleTv.setPadding(padding, padding, padding, padding);
		addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		line = new View(context);
		line.setBackgroundColor(0xFFDEDEDE);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams.addRule(ALIGN_PARENT_BOTTOM);
		lineParams.leftMargin = padding;
		addView(line, lineParams);
	}

	/**
	 * @param title 问题标题
	 * @param lineVisibility 分隔线的 visibility（最后一个问题不显示）
	 */
	public void setQuestionData(String title, int lineVisibility) {
		titleTv.setText(title);
		line.setVisibility(lineVisibility);
	}
}
