/*
 * User-report dialog built the same way from dialog_tip_off and item_tip_off, with its own six
 * reasons and title. Picking a row dismisses the dialog and then passes the reason to onTioOff.
 * The cancel button cancels instead, so the listener is not called.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

/**
 * 举报聊天的用户：选一个举报原因后关闭
 */
public class TipOffUserDialog extends ValidDialog {

	private static final String[] REASONS = { "广告骚扰", "色情低俗", "欺诈骗钱", "人身攻击", "冒充他人", "其他" };

	private OnTipOffListener onTipOffListener;

	public TipOffUserDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_tip_off);
		((TextView) findViewById(R.id.title)).setText("举报该用户");
		LinearLayout items = (LinearLayout) findViewById(R.id.tip_off_items);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String reason : REASONS) {
			TextView item = (TextView) inflater.inflate(R.layout.item_tip_off, items, false);
			item.setText(reason);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing before the callback means any dialog or message the listener
					// shows appears after this one has closed.
					dismiss();
					if (onTipOffListener != null) {
						onTipOffListener.onTioOff(reason);
					}
				}
			});
			items.addView(item);
		}
		findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public void setOnTipOffListener(OnTipOffListener onTipOffListener) {
		this.onTipOffListener = onTipOffListener;
	}

	public interface OnTipOffListener {
		void onTioOff(String reason);
	}
}
