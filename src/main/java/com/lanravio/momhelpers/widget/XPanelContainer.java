/*
 * Vertical container that shows at most one panel beneath its input bar, where id 1 stands for the
 * soft keyboard. showExternalPanel removes the previous panel. It then either focuses the bound
 * EditText and shows the keyboard, or hides the keyboard and adds the panel view for the id,
 * created through the callback and stored in panels. Every switch, including hideAllPanel, records
 * currentPanel and reports the old and new ids to the callback.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入栏和它下面的面板：面板1是软键盘，其余面板（表情、更多……）由PanelCallback创建，显示在容器底部，同一时间只显示一个
 */
public class XPanelContainer extends LinearLayout {

	public interface PanelCallback {
		void onPanelChanged(int oldPanel, int newPanel);

		View onCreatePanel(int id);
	}

	private PanelCallback callback;
	private EditText inputer;
	private SparseArray<View> panels = new SparseArray<View>();
	private View shownPanel;
	/**
	 * 0 means no panel is shown.
	 */
	private int currentPanel = 0;

	public XPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnPanelChangeListener(PanelCallback callback) {
		this.callback = callback;
	}

	/**
	 * 绑定输入框：点输入框时切换到软键盘
	 */
	public void bindInputer(EditText input) {
		inputer = input;
		inputer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && currentPanel != 1) {
					showExternalPanel(1);
				}
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
	}

	public int getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * 0：没有面板，1：软键盘，2：其他面板
	 */
	public int getPanelState() {
		// Example: panel 3 reports 2, while 0 and 1 are returned unchanged.
		return currentPanel > 1 ? 2 : currentPanel;
	}

	/**
	 * 显示面板id，1为软键盘
	 */
	public void showExternalPanel(int id) {
		int oldPanel = currentPanel;
		removeShownPanel();
		if (id == 1) {
			// Without a bound input field no keyboard is shown, but the id is still recorded as 1
			// below.
			if (inputer != null) {
				inputer.requestFocus();
				getInputMethodManager().showSoftInput(inputer, 0);
			}
		} else {
			hideSoftInput();
			View panel = panels.get(id);
			if (panel == null && callback != null) {
				panel = callback.onCreatePanel(id);
				// A created panel is stored and reused the next time the same id is shown.
				panels.put(id, panel);
			}
			if (panel != null) {
				// Added after the existing children, so it appears below the input bar.
				addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				shownPanel = panel;
			}
		}
		currentPanel = id;
		if (callback != null) {
			callback.onPanelChanged(oldPanel, id);
		}
	}

	/**
	 * 收起软键盘和所有面板
	 */
	public void hideAllPanel() {
		int oldPanel = currentPanel;
		removeShownPanel();
		hideSoftInput();
		currentPanel = 0;
		if (callback != null) {
			callback.onPanelChanged(oldPanel, 0);
		}
	}

	private void removeShownPanel() {
		if (shownPanel != null) {
			removeView(shownPanel);
			shownPanel = null;
		}
	}

	private void hideSoftInput() {
		getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
