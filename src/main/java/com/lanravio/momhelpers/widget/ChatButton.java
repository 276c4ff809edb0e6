/*
 * Button whose text follows a numeric display state: 1, 2 and 3 pick three string resources, and
 * both constructors start at state 2.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanravio.momhelpers.R;

/**
 * 聊天输入栏的功能键，按显示状态显示：1 切换到键盘，2 切换到语音，3 发送
 */
public class ChatButton extends Button {

	private int displayState;

	public ChatButton(Context context) {
		super(context);
		setDisplayState(2);
	}

	public ChatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisplayState(2);
	}

	public int getDisplayState() {
		return displayState;
	}

	public void setDisplayState(int state) {
		displayState = state;
		switch (state) {
		case 1: // 切换到键盘
			setText(R.string.chat_btn_keyboard);
			break;
		case 2: // 切换到语音
			setText(R.string.chat_btn_voice);
			break;
		case 3: // 发送
			setText(R.string.chat_send);
			break;
		// Other values are stored but leave the current text as it is.
		default:
			break;
		}
	}
}
