/*
 * Shows a dialog with boy, girl and cancel choices, and each choice reacts when its ripple
 * animation completes. A gender choice stores the code (boy 1, girl 0), dismisses the dialog and
 * reports the code to the optional listener. Cancel goes through cancel(), so any cancel listener
 * set on the dialog runs.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.View;

import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleView;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

public class GenderPickerDialog extends ValidDialog implements OnRippleCompleteListener {
    private RippleView cancle;
    private RippleView boy;
    private RippleView girl;
    private OnGenderSelectListener onGenderSelectListener;

    /**
     * Holds the last chosen code. It starts at 1, the same code a boy selection stores.
     */
    private int gender = 1;

    public GenderPickerDialog(Context context) {
        super(context);
    }

    /**
     * This constructor sets the layout and wires the three ripple views. The one-argument
     * constructor does neither.
     */
    public GenderPickerDialog(Context context, int gender) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_gender_picker);
        init(gender);
    }

    private void init(int gender) {
        cancle = (RippleView) findViewById(R.id.cancle);
        cancle.setOnRippleCompleteListener(this);
        boy = (RippleView) findViewById(R.id.gender_boy);
        boy.setOnRippleCompleteListener(this);
        girl = (RippleView) findViewById(R.id.gender_girl);
        girl.setOnRippleCompleteListener(this);
    }


    /**
     * Branches on the id of the view that finished its ripple. Ids other than the three wired
     * views are ignored.
     */
    @Override
    public void onComplete(View v) {
        if (v.getId() == R.id.gender_boy) {
            gender = 1;
            // The dialog is dismissed before the listener runs, so the listener may open another
            // dialog without overlap.
            dismiss();
            if(onGenderSelectListener!=null){
                onGenderSelectListener.onGenderSelect(gender);
            }
        } else if (v.getId() == R.id.gender_girl) {
            gender = 0;
            dismiss();
            if(onGenderSelectListener!=null){
                onGenderSelectListener.onGenderSelect(gender);
            }
        } else if (v.getId() == R.id.cancle) {
            // cancel() rather than dismiss() runs the dialog's cancel listener and reports no
            // gender.
            cancel();
        }
    }

    public OnGenderSelectListener getOnGenderSelectListener() {
        return onGenderSelectListener;
    }

    public void setOnGenderSelectListener(OnGenderSelectListener onGenderSelectListener) {
        this.onGenderSelectListener = onGenderSelectListener;
    }

    public interface OnGenderSelectListener {
        public void onGenderSelect(int gender);
    }
}
