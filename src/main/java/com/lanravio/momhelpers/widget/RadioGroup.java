/*
 * Keeps at most one RadioButton checked among all RadioButtons nested anywhere inside this layout.
 * After inflation it walks the view tree, gives unnamed buttons generated ids and attaches one
 * shared checked-change listener. That listener and check() uncheck the previously recorded id
 * through findViewById, and mProtectFromCheckedChange stops those programmatic changes from
 * re-entering the listener. Only buttons present when inflation finishes are bound.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和android.widget.RadioGroup一样同时只能选中一个RadioButton，
 * 但RadioButton可以放在子布局里（任意层级），不必是直接的子View
 */
public class RadioGroup extends LinearLayout {

	private int mCheckedId = -1;

	/**
	 * True while this class changes a button's state itself, so the shared listener ignores the
	 * resulting callbacks.
	 */
	private boolean mProtectFromCheckedChange = false;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			// Uncheck events are ignored; only a button becoming checked moves the selection and
			// notifies the group listener.
			if (isChecked) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(buttonView.getId());
			}
		}
	};

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindRadioButtons(this);
	}

	private void bindRadioButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				// Ids are needed because the selection is tracked and restored by id.
				if (button.getId() == View.NO_ID) {
					button.setId(View.generateViewId());
				}
				// If several buttons are checked in the layout, the later one in tree order wins
				// and the earlier ones are unchecked.
				if (button.isChecked()) {
					mProtectFromCheckedChange = true;
					if (mCheckedId != -1) {
						setCheckedStateForView(mCheckedId, false);
					}
					mProtectFromCheckedChange = false;
					mCheckedId = button.getId();
				}
				button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				bindRadioButtons((ViewGroup) child);
			}
		}
	}

	/**
	 * 选中id对应的RadioButton，id为-1时清除选择
	 */
	public void check(int id) {
		// Re-checking the current id does nothing, but check(-1) with nothing selected still
		// notifies the listener with -1.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		if (mCheckedId != -1) {
			mProtectFromCheckedChange = true;
			setCheckedStateForView(mCheckedId, false);
			mProtectFromCheckedChange = false;
		}
		if (id != -1) {
			mProtectFromCheckedChange = true;
			setCheckedStateForView(id, true);
			mProtectFromCheckedChange = false;
		}
		setCheckedId(id);
	}

	public void clearCheck() {
		check(-1);
	}

	/**
	 * 选中的RadioButton的id，没有选中时为-1
	 */
	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}
}
