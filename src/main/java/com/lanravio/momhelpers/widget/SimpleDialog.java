/*
 * A dialog with a title, a message, and confirm and cancel buttons, built from the dialog_simple
 * layout with the CommonDialog style. Confirm closes the dialog and then calls the positive
 * listener with this dialog, or only closes it when no listener is set. Cancel goes through
 * Dialog.cancel, so any cancel listener runs.
 */
package com.lanravio.momhelpers.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

/**
 * 有标题、内容、确定和取消按钮的提示框
 */
public class SimpleDialog extends ValidDialog {

	private TextView titleView, contentView, confirm, cancel;
	private OnPositiveButtonClickListener onPositiveButtonClickListener;

	public SimpleDialog(Context context, String title, String content) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_simple);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		confirm = (TextView) findViewById(R.id.confirm);
		cancel = (TextView) findViewById(R.id.cancle);
		titleView.setText(title);
		contentView.setText(content);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so a listener that throws still leaves the
				// dialog closed.
				dismiss();
				if (onPositiveButtonClickListener != null) {
					onPositiveButtonClickListener.onClick(SimpleDialog.this);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public void setPositiveButtonText(String text) {
		confirm.setText(text);
	}

	public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
		this.onPositiveButtonClickListener = onPositiveButtonClickListener;
	}

	public interface OnPositiveButtonClickListener {
		void onClick(Dialog dialog);
	}
}
