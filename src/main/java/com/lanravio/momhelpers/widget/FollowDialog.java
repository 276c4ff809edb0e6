/*
 * Asks the user to confirm following or unfollowing a user, with the username formatted into the
 * message. When the cancle flag is true the cancle_follow text is used, otherwise is_follow.
 * Confirm closes the dialog and then notifies an optional listener, while the cancel button
 * cancels it.
 */
package com.lanravio.momhelpers.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

public class FollowDialog extends ValidDialog {

	private TextView contentView, confirm, cancel;
	/**
	 * Optional; without it, confirm only closes the dialog.
	 */
	private OnPositiveButtonClickListener onPositiveButtonClickListener;
	
	public FollowDialog(Context context, String username, boolean cancle) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.dialog_follow);
		contentView = (TextView) findViewById(R.id.content);
		String content;
		// True selects the unfollow message and false the follow message; both take the username
		// as their format argument.
		if(cancle){
			content = String.format(getContext().getString(R.string.cancle_follow), username);
		}else{
			content = String.format(getContext().getString(R.string.is_follow), username);
		}
		contentView.setText(content);
		confirm = (TextView) findViewById(R.id.confirm);
		cancel = (TextView) findViewById(R.id.cancle);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, and the listener receives this
				// dialog.
				dismiss();
				if(onPositiveButtonClickListener!=null){
					onPositiveButtonClickListener.onClick(FollowDialog.this);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() fires any cancel listener; the positive listener is not called on this
				// path.
				cancel();
			}
		});
	}
	
	/**
	 * Declared separately from ConfirmPaymentDialog's interface of the same name, so each dialog
	 * needs its own listener type.
	 */
	public interface OnPositiveButtonClickListener{
		void onClick(Dialog dialog);
	}
	
	public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener){
		this.onPositiveButtonClickListener = onPositiveButtonClickListener;
	}
}
