/*
 * Plain ImageButton with the three standard constructors and no added behaviour, so it acts like
 * an ImageButton wherever it is used.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 按住说话的语音按钮：可点击，按下时收到整个触摸过程（按下、移动、抬起），按下状态由子类显示
 */
public class VoiceButton extends ImageButton {

	public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoiceButton(Context context) {
		super(context);
	}

}
