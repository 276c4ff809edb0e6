/*
 * Shows a modal message dialog with a title, a body and one confirm button, and it can only be
 * closed through that button. Outside touches are ignored, and a first press of the back key is
 * consumed. Pressing confirm dismisses the dialog first and then hands it to the optional confirm
 * listener.
 */
package com.lanravio.momhelpers.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

public class ForceDialog extends ValidDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView confirm;
    private OnConfirmButtonClickListener onConfirmButtonClickListener;
    /**
     * Returning true for the first back-key event consumes it, so back does not cancel the dialog.
     * Repeat events and every other key return false and get the default handling.
     */
    private OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {// 监听按键
                return true;
            } else {
                return false; // 默认返回 false
            }

        }
    };

    public ForceDialog(Context context, String title, String content) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_force);
        contentView = (TextView) findViewById(R.id.content);
        // Together with the key listener, this leaves the confirm button as the way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keylistener);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        contentView.setText(content);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener sees an
                // already dismissed dialog. The listener is optional and is skipped when it is
                // null.
                dismiss();
                if(onConfirmButtonClickListener!=null){
                    onConfirmButtonClickListener.onClick(ForceDialog.this);
                }
            }
        });
    }

    /**
     * Only the confirm button's label changes, and the click behaviour stays the same.
     */
    public void setPositiveButtonText(String text) {
        confirm.setText(text);
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener onConfirmButtonClickListener) {
        this.onConfirmButtonClickListener = onConfirmButtonClickListener;
    }

    /**
     * The callback receives this dialog, so one listener can serve several dialogs.
     */
    public interface OnConfirmButtonClickListener{
        public void onClick(Dialog dialog);
    }

}
