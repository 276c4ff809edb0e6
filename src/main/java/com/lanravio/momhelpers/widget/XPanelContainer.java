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
 * 聊天输入的面板容器（竖直的LinearLayout）：在最下方显示输入法或一个外部面板（表情、加号、语音……）。
 * 面板id：0 没有面板，1 输入法，其余为外部面板，第一次显示时由PanelCallback.onCreatePanel创建并加到容器最下方
 */
public class XPanelContainer extends LinearLayout {

	public interface PanelCallback {

		public void onPanelChanged(int oldPanel, int newPanel);

		public View onCreatePanel(int panelId);
	}

	private static final int PANEL_NONE = 0;

	private static final int PANEL_INPUT = 1;

	private PanelCallback callback;

	private EditText inputer;

	private int currentPanel = PANEL_NONE;

	private final SparseArray<View> panels = new SparseArray<View>();

	public XPanelContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public XPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPanelChangeListener(PanelCallback callback) {
		this.callback = callback;
	}

	/**
	 * 绑定输入框：点输入框时切换到输入法
	 */
	public void bindInputer(EditText input) {
		inputer = input;
		inputer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && currentPanel != PANEL_INPUT) {
					showExternalPanel(PANEL_INPUT);
				}
				return false;
			}
		});
	}

	/**
	 * 当前显示的面板id：0 没有，1 输入法，其余为外部面板
	 */
	public int getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * 面板区的状态：0 收起，1 显示输入法，2 显示外部面板
	 */
	public int getPanelState() {
		if (currentPanel == PANEL_NONE) {
			return 0;
		}
		return currentPanel == PANEL_INPUT ? 1 : 2;
	}

	/**
	 * 显示一个面板（1 为输入法），收起原来的面板
	 */
	public void showExternalPanel(int panelId) {
		if (panelId == currentPanel || panelId == PANEL_NONE) {
			return;
		}
		View panel = null;
		if (panelId != PANEL_INPUT) {
			panel = panels.get(panelId);
			if (panel == null) {
				panel = callback != null ? callback.onCreatePanel(panelId) : null;
				if (panel == null) {
					return;
				}
				panels.put(panelId, panel);
				addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		hidePanelView(currentPanel);
		if (panel != null) {
			hideSoftInput();
			panel.setVisibility(View.VISIBLE);
		} else {
			showSoftInput();
		}
		changePanel(panelId);
	}

	/**
	 * 收起输入法和外部面板
	 */
	public void hideAllPanel() {
		if (currentPanel == PANEL_NONE) {
			return;
		}
		hidePanelView(currentPanel);
		hideSoftInput();
		changePanel(PANEL_NONE);
	}

	private void changePanel(int newPanel) {
		int oldPanel = currentPanel;
		currentPanel = newPanel;
		if (callback != null) {
			callback.onPanelChanged(oldPanel, newPanel);
		}
	}

	private void hidePanelView(int panelId) {
		View panel = panels.get(panelId);
		if (panel != null) {
			panel.setVisibility(View.GONE);
		}
	}

	private void showSoftInput() {
		if (inputer != null) {
			inputer.requestFocus();
			inputMethodManager().showSoftInput(inputer, 0);
		}
	}

	private void hideSoftInput() {
		inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

}
