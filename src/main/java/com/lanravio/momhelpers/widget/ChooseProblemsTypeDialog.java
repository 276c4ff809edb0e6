/*
 * Shows a popup for picking a question category, positioned under an anchor view. The constructor
 * highlights the button that matches the incoming type code. Each tap moves the highlight, closes
 * the popup and reports a code and the button text to an optional listener. Two show methods place
 * the window below the anchor, aligned to the right or left screen edge.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.framework.widget.ValidDialog;
import com.lanravio.momhelpers.R;

/**
 * 问题分类
 */
public class ChooseProblemsTypeDialog extends ValidDialog implements OnRippleCompleteListener {

	private RippleButton all, pregnant, parenting, emotion, shopping, life, marriage;
	/**
	 * The currently highlighted button; the constructor always sets it, so it is never null
	 * afterwards.
	 */
	private View selected;
	/**
	 * Optional; without it a tap only moves the highlight and closes the popup.
	 */
	private OnProblemsTypeChoosedListener onProblemsTypeChoosedListener;
	
	public ChooseProblemsTypeDialog(Context context, String type) {
		super(context, R.style.TopRightGrowDialog);
		setContentView(R.layout.dialog_choose_problems_type);
		all = (RippleButton) findViewById(R.id.all);
		pregnant = (RippleButton) findViewById(R.id.pregnant);
		parenting = (RippleButton) findViewById(R.id.parenting);
		emotion = (RippleButton) findViewById(R.id.emotion);
		shopping = (RippleButton) findViewById(R.id.shopping);
		life = (RippleButton) findViewById(R.id.life);
		marriage = (RippleButton) findViewById(R.id.marriage);
		all.setOnRippleCompleteListener(this);
		pregnant.setOnRippleCompleteListener(this);
		parenting.setOnRippleCompleteListener(this);
		emotion.setOnRippleCompleteListener(this);
		shopping.setOnRippleCompleteListener(this);
		life.setOnRippleCompleteListener(this);
		marriage.setOnRippleCompleteListener(this);
		// Codes "0" to "5" map to the six categories; any other value, including null, highlights
		// the all button.
		if("0".equals(type)){
			selected = pregnant;
		}else if("1".equals(type)){
			selected = parenting;
		}else if("2".equals(type)){
			selected = emotion;
		}else if("3".equals(type)){
			selected = shopping;
		}else if("4".equals(type)){
			selected = life;
		}else if("5".equals(type)){
			selected = marriage;
		}else{
			selected = all;
		}
		selected.setSelected(true);
	}
	
	public void setOnProblemsTypeChoosedListener(OnProblemsTypeChoosedListener onProblemsTypeChoosedListener){
		this.onProblemsTypeChoosedListener = onProblemsTypeChoosedListener;
	}
	
	/**
	 * @param view 浮窗定位所依据的视图
	 */
    public void showRightBelow(View view){
    	
		// With LEFT|TOP gravity, lp.x and lp.y act as offsets from the top-left corner rather than
		// from the center.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP );
		// Tapping outside the popup closes it.
		setCanceledOnTouchOutside(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int statusBarHeight = ViewUtils.getStatuBarHeight(getContext());
		int y = location[1];
		// The anchor's screen top plus its height and a margin, minus the status bar height to
		// convert to window coordinates; for example 200 + 100 + 20 − 50 gives 270.
		lp.y = y + view.getMeasuredHeight() + marginH() - statusBarHeight;         // 新位置Y坐标  
		// Aligns the popup's right edge one margin from the screen's right edge; for example 1080
		// − 480 − 20 gives 580.
		lp.x = ViewUtils.getDisplayWidth() - getViewWidth() - marginW();
		dialogWindow.setAttributes(lp);
		// Attributes are applied before show so the window opens at the computed position.
		super.show();
    }
    
    public void showLeftBelow(View view){
    	
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP );
		setCanceledOnTouchOutside(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int statusBarHeight = ViewUtils.getStatuBarHeight(getContext());
		int y = location[1];
		lp.y = y + view.getMeasuredHeight() + marginH() - statusBarHeight;         // 新位置Y坐标  
		// Same vertical placement as showRightBelow, but the popup sits one margin from the left
		// edge.
		lp.x = marginW();
		dialogWindow.setAttributes(lp);
		super.show();
    }
	
	/**
	 * The width used only for positioning; the window's own width is not set here.
	 */
	private int getViewWidth() {
		return getContext().getResources().getDimensionPixelOffset(R.dimen.w480);
	}
	
	private int marginH() {
		return getContext().getResources().getDimensionPixelOffset(R.dimen.h20);
	}
	
	private int marginW() {
		return getContext().getResources().getDimensionPixelOffset(R.dimen.w20);
	}
	
	/**
	 * 列表选项回调接口
	 */
	public interface OnProblemsTypeChoosedListener {
		/**
		 * The type is the code string for the category, and the title is the tapped button's text.
		 */
		void onProblemsTypeChoosed(String type, String title);
	}

	@Override
	public void onComplete(View v) {
		// Moving the highlight keeps the last pick visible if the same dialog is shown again.
		selected.setSelected(false);
		v.setSelected(true);
		selected = v;
		// The cast holds because only the seven RippleButtons register this listener.
		RippleButton btn = (RippleButton)v;
		switch (v.getId()) {
			case R.id.pregnant:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("0", btn.getText().toString());
				}
				break;
			case R.id.parenting:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("1", btn.getText().toString());
				}
				break;
			case R.id.emotion:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("2", btn.getText().toString());
				}
				break;
			case R.id.shopping:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("3", btn.getText().toString());
				}
				break;
			case R.id.life:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("4", btn.getText().toString());
				}
				break;
			case R.id.marriage:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("5", btn.getText().toString());
				}
				break;
			case R.id.all:
				dismiss();
				if (onProblemsTypeChoosedListener != null) {
					// "All" reports "-1"; the constructor treats any code other than "0"–"5" as
					// all, so passing "-1" back re-highlights it.
					onProblemsTypeChoosedListener.onProblemsTypeChoosed("-1", btn.getText().toString());
				}
				break;
			default:
				break;
		}
	}
}
