/*
 * Badge that inflates its own layout and shows a positive unread-message count as text, hiding the
 * count view otherwise.
 */
package com.lanravio.momhelpers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

public class NewMessageIcon extends LinearLayout {
	private TextView messageCountView;

	@SuppressLint("NewApi")
	public NewMessageIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NewMessageIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewMessageIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.new_message_icon, this);
		messageCountView = (TextView) findViewById(R.id.message_count);
	}

	public void setNewMessageCount(int newMessageCount) {
		// Zero or negative counts use INVISIBLE rather than GONE, so the badge keeps its space,
		// and the last text shown stays in place until the next positive count.
		if(newMessageCount <= 0){
			messageCountView.setVisibility(View.INVISIBLE);
		}else{
			messageCountView.setVisibility(View.VISIBLE);
			messageCountView.setText(String.valueOf(newMessageCount));
		}
	}
}
