/*
 * Report dialog that lists six fixed reasons as clickable rows. Each row passes its reason text to
 * the listener, and the cancel button cancels the dialog. The rows are inflated from item_tip_off
 * into the tip_off_items container of dialog_tip_off.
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
 * 举报帖子或文章：选一个举报原因。对话框不自己关闭，举报成功后由调用者关闭。
 */
public class TipOffDialog extends ValidDialog {

	private static final String[] TIPS = { "广告", "色情低俗", "人身攻击", "政治敏感", "虚假信息", "其他" };

	private OnTipItemClickListener onTipItemClickListener;

	public TipOffDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_tip_off);
		((TextView) findViewById(R.id.title)).setText("举报");
		LinearLayout items = (LinearLayout) findViewById(R.id.tip_off_items);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final String tip : TIPS) {
			// Inflating with attachToRoot false gives the row its layout params from the container
			// without attaching it; it is added explicitly below.
			TextView item = (TextView) inflater.inflate(R.layout.item_tip_off, items, false);
			item.setText(tip);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// There is no dismiss here, unlike the rows in TipOffUserDialog.
					if (onTipItemClickListener != null) {
						onTipItemClickListener.onTipItemClick(tip);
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

	public void setOnTipItemClickListener(OnTipItemClickListener onTipItemClickListener) {
		this.onTipItemClickListener = onTipItemClickListener;
	}

	public interface OnTipItemClickListener {
		void onTipItemClick(String tip);
	}
}
