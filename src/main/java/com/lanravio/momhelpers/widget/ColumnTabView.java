/*
 * Horizontal row of equal-width text tabs tied to a ViewPager. setParam builds the tabs, a click
 * on a tab moves the pager, and the pager's callbacks move a coloured bar under the tabs. selected
 * and offset together give the bar's position: they are updated continuously while scrolling and
 * reset to a whole page on selection. dispatchDraw paints the bar after the tabs so it lies on
 * top, and no bar is drawn until setParam adds tabs.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

/**
 * 栏目页签：屏幕宽度平分给各栏目，选中的栏目下方画一条指示线，与 ViewPager 联动
 */
public class ColumnTabView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private int tabWidth;
	private int selected;
	private float offset;
	private Paint indicatorPaint;
	private int indicatorHeight;

	public ColumnTabView(Context context) {
		this(context, null);
	}

	public ColumnTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(getResources().getColor(R.color.blue_75caff));
		indicatorHeight = getResources().getDimensionPixelSize(R.dimen.h3);
	}

	/**
	 * @param screenWidth 屏幕宽度，各栏目平分
	 * @param titles 栏目标题
	 * @param pager 联动的 ViewPager
	 */
	public void setParam(int screenWidth, String[] titles, ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		// Integer division: titles must not be empty, and leftover pixels stay unused, as 1080
		// over 7 tabs gives 154 with 2 pixels to spare.
		tabWidth = screenWidth / titles.length;
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles[i]);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.w28));
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ColumnTabView.this.pager.setCurrentItem(index);
				}
			});
			addView(tab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
		}
		// setOnPageChangeListener keeps only one listener, so this replaces any listener set on
		// the pager before.
		pager.setOnPageChangeListener(this);
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		offset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? getResources().getColor(R.color.blue_75caff) : 0xff666666);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() > 0) {
			// With tabWidth 200, page 1 and a scroll offset of 0.5, the bar spans 300 to 500,
			// halfway between tabs 1 and 2.
			float left = (selected + offset) * tabWidth;
			canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, position is the page at the left edge and positionOffset the fraction
		// towards the next page, so the bar slides between the two.
		selected = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
