/*
 * Top-anchored dialog for choosing one of three post listings, shown as ripple buttons with the
 * current choice marked selected. When a button's ripple completes, the dialog dismisses, moves
 * the selection to that button, maps its id to type 1, 2 or 3, and passes the type to the
 * OnPostTyeChoseListener.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

public class PostChoiceDialog extends ValidDialog implements
		OnRippleCompleteListener {

	private RippleButton newPosts, lastReplied, essence;
	private View selected;
	private int choosedType;
	private OnPostTyeChoseListener onPostTyeChoseListener;

	public PostChoiceDialog(Context context, int choosedType) {
		super(context, R.style.TopGrowDialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_choice_post, null);
		setContentView(contentView);
		newPosts = (RippleButton) findViewById(R.id.new_posts);
		lastReplied = (RippleButton) findViewById(R.id.last_replied);
		essence = (RippleButton) findViewById(R.id.essence);
		newPosts.setOnRippleCompleteListener(this);
		lastReplied.setOnRippleCompleteListener(this);
		essence.setOnRippleCompleteListener(this);
		setCanceledOnTouchOutside(true);
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Width comes from the w461 dimension and gravity is TOP, so the x and y given to show
		// place the dialog relative to the top of the screen.
		params.width = ViewUtils.getDimenPx(R.dimen.w461);
		params.gravity = Gravity.TOP;
		win.setAttributes(params);
		// 1 = new posts, 2 = last replied, 3 = essence
		if (choosedType == 1) {
			selected = newPosts;
		} else if (choosedType == 3) {
			selected = essence;
		} else if (choosedType == 2) {
			selected = lastReplied;
		}
		// choosedType must be 1, 2 or 3; any other value leaves selected unset when it is marked
		// on the next line.
		this.choosedType = choosedType;
		selected.setSelected(true);
	}

	public void show(int x, int y) {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = x;
		// The y offset adds the h20 dimension, so the dialog opens that far below the given y.
		params.y = ViewUtils.getDimenPx(R.dimen.h20) + y;
		win.setAttributes(params);
		super.show();
	}

	public OnPostTyeChoseListener getOnPostTyeChoseListener() {
		return onPostTyeChoseListener;
	}

	public void setOnPostTyeChoseListener(
			OnPostTyeChoseListener onPostTyeChoseListener) {
		this.onPostTyeChoseListener = onPostTyeChoseListener;
	}

	public interface OnPostTyeChoseListener {
		public void onPostTypeChoosed(int type);
	}

	@Override
	public void onComplete(View v) {
		dismiss();
		if (selected != null) {
			selected.setSelected(false);
		}
		selected = v;
		selected.setSelected(true);
		// An id outside the three buttons keeps the previous type, and that type is still reported
		// to the listener.
		if (v.getId() == R.id.new_posts) {
			choosedType = 1;
		} else if (v.getId() == R.id.last_replied) {
			choosedType = 2;
		} else if (v.getId() == R.id.essence) {
			choosedType = 3;
		}
		if (onPostTyeChoseListener != null) {
			onPostTyeChoseListener.onPostTypeChoosed(choosedType);
		}
	}
}
