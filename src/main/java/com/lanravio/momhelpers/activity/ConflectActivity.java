/*
 * Shows a fixed notice that the account has signed in on another device, with a single button that
 * closes this screen and opens the login screen with "launch_home" set. The back press, the back
 * key and touches outside the window are all swallowed, so that button is the only way out.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

/**
 * 冲突下线Activity
 * 
 *
 */
public class ConflectActivity extends Activity  {

	private TextView contentView;
	private TextView confirm;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_conflect);
		contentView = (TextView)findViewById(R.id.content);
		titleView = (TextView)findViewById(R.id.title);
		contentView.setText("您的帐号已登录其他设备，请注意密码保护。");
		titleView.setText("提示");
		confirm = (TextView)findViewById(R.id.confirm);
		confirm.setText("重新登录");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs first so this screen is not left under the login screen.
				finish();
				Intent intent = new  Intent(ConflectActivity.this, LoginActivity.class);
				intent.putExtra("launch_home", true);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Works only after onCreate, because confirm is assigned there.
	 */
	public void setPositiveButtonText(String confirmText){
		confirm.setText(confirmText);
	}

	@Override
	public void onBackPressed() {
		// disallow back button presses
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the down action is consumed; other actions on the back key fall through to the
			// superclass.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			// don't allow cancel
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * A touch counts as outside when it lies beyond the decor view by more than the touch slop:
	 * with a slop of 10 and a width of 500, x 505 is inside and x 511 is outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
