/*
 * Dialog for picking a page from 1 to pageCount, by scrolling a number wheel or by tapping up and
 * down buttons, with each pick reported to an OnPagePickedListener. The scroll listener records
 * the last scroll state in the scrollState field. The value-change listener reads it to stay
 * silent while the wheel is moving, and the scroll listener reports once when it settles. After
 * every change, the up button is disabled on page 1 and the down button on the last page.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravio.framework.widget.LinearRippleView;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

import ics.datepicker.NumberPicker;

public class PagePickerDialog extends ValidDialog implements
		OnRippleCompleteListener {
	private NumberPicker pagePicker;
	private int pageCount;
	private LinearRippleView dropUp, dropDown;
	private OnPagePickedListener onPagePickedListener;
	/**
	 * Starts idle, so a value change made before any scroll is reported at once.
	 */
	private int scrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
	private Context mContext;
	protected int unSelectedColor, selectedColor;

	public PagePickerDialog(Context context, int pageCount, int currentPage) {
		super(context, R.style.page_select_dialog);
		this.mContext = context;
		this.pageCount = pageCount;
		unSelectedColor = Color.parseColor("#f6fdff");
		selectedColor = Color.parseColor("#a8a8a8");
		initPop(currentPage);
	}

	private void initPop(int currentPage) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_win_reply_pages, null);
		this.setContentView(popView);

		dropUp = (LinearRippleView) findViewById(R.id.drop_up);
		dropDown = (LinearRippleView) findViewById(R.id.drop_down);
		dropDown.setOnRippleCompleteListener(this);
		dropUp.setOnRippleCompleteListener(this);
		pagePicker = (NumberPicker) popView
				.findViewById(R.id.pageVerticalScrollPager);
		pagePicker.setMaxValue(pageCount);
		pagePicker.setMinValue(1);
		pagePicker.setValue(currentPage);
		pagePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// a scroll has just settled: report the page it stopped on
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
						&& PagePickerDialog.this.scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					if (onPagePickedListener != null) {
						onPagePickedListener.onPagePicked(pagePicker.getValue());
					}
				}
				PagePickerDialog.this.scrollState = scrollState;
			}

		});
		setDropEnable();
		pagePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				setDropEnable();
				// While scrolling, changes only update the buttons; the scroll listener reports
				// the page when the state returns to idle, so one fling gives one report instead
				// of one per passing value.
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
						&& onPagePickedListener != null) {
					onPagePickedListener.onPagePicked(newVal);
				}
			}
		});
		pagePicker.setSelectorWheelItemCount(5);
		pagePicker.setWrapSelectorWheel(false);
	}

	private void setDropEnable() {
		// Both buttons and their first children are enabled first, so a button disabled on an
		// earlier page comes back; then at most one of them is turned off.
		dropDown.setEnabled(true);
		dropDown.getChildAt(0).setEnabled(true);
		dropUp.setEnabled(true);
		dropUp.getChildAt(0).setEnabled(true);
		if (pagePicker.getValue() == 1) {
			dropUp.getChildAt(0).setEnabled(false);
			dropUp.setEnabled(false);
		} else if (pagePicker.getValue() == pageCount) {
			dropDown.getChildAt(0).setEnabled(false);
			dropDown.setEnabled(false);
		}
	}

	/**
	 * With BOTTOM | LEFT gravity, x and y are offsets from the window's left and bottom edges;
	 * calling this while the dialog is already showing only moves it.
	 */
	public void show(int x, int y) {
		final Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		setCanceledOnTouchOutside(true);
		lp.y = y;
		lp.x = x;
		dialogWindow.setAttributes(lp);
		if (!isShowing()) {
			super.show();
		}
	}

	public interface OnPagePickedListener {
		public void onPagePicked(int page);
	}

	public void setOnPagePickedListener(
			OnPagePickedListener onPagePickedListener) {
		this.onPagePickedListener = onPagePickedListener;
	}

	@Override
	public void onComplete(View v) {
		// After each step the page is reported here directly, whatever the scroll state.
		if (v == dropUp) {
			pagePicker.setValue(pagePicker.getValue() - 1);
		} else if (v == dropDown) {
			pagePicker.setValue(pagePicker.getValue() + 1);
		}
		setDropEnable();
		if (onPagePickedListener != null) {
			onPagePickedListener.onPagePicked(pagePicker.getValue());
		}
	}
}
