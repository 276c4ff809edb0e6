/*
 * Lets the user choose one of three mom states (0 has baby, 1 pregnant, 2 preparing) by tapping
 * one of three layouts, which are highlighted through their selected state. Confirming with state
 * 2 stores it here. States 0 and 1 first go to BabyBirthdayActivity for a result, and an OK result
 * from it returns the state string to the caller. On a first-time choice the state is marked as
 * chosen and MainActivity opens instead. launchForResult shows the back action; launch hides it.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;

public class ChooseMomStateActivity extends ActionBarActivity {
	private ViewGroup hasBabyLayout, pregnantLayout, preparedLayout;
	/**
	 * True only when started through launchForResult. When false, the left action view is hidden
	 * and action bar clicks are ignored.
	 */
	private boolean showLeftActionBar;
	private Button confirmBtn;
	/**
	 * The last state passed to setChecked, read when confirm is pressed.
	 */
	private int momState;
	private static final int BABY_STATE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_state);
		setContentView(R.layout.activity_choose_baby_state);
		showLeftActionBar = getIntent().getBooleanExtra("show_left_action_bar", false);
		initUI();
	}

	private void initUI() {
		hasBabyLayout = (ViewGroup) findViewById(R.id.state_has_baby_layout);
		pregnantLayout = (ViewGroup) findViewById(R.id.state_pregnant_layout);
		preparedLayout = (ViewGroup) findViewById(R.id.state_prepared_layout);
		confirmBtn = (Button) findViewById(R.id.confirm);

		if (!showLeftActionBar) {
			getSupportedActionBar().getLeftView().setVisibility(View.GONE);
		}

		hasBabyLayout.setOnClickListener(this);
		pregnantLayout.setOnClickListener(this);
		preparedLayout.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		// Starts from the stored state; any stored value other than 0 or 1 highlights the
		// preparing option.
		setChecked(User.get().getMomState());
	}

	@Override
	protected void onActionBarItemClick(View view, int position) {
		// Without the back action, action bar clicks are swallowed, so the user can only leave by
		// confirming.
		if (showLeftActionBar) {
			super.onActionBarItemClick(view, position);
		}
	}

	// 0: has baby, 1: pregnant, otherwise: preparing
	private void setChecked(int momState) {
		this.momState = momState;
		if (momState == 0) {
			clearSelected(pregnantLayout);
			clearSelected(preparedLayout);
			setSelected(hasBabyLayout);
		} else if(momState == 1) {
			clearSelected(hasBabyLayout);
			clearSelected(preparedLayout);
			setSelected(pregnantLayout);
		} else {
			clearSelected(pregnantLayout);
			clearSelected(hasBabyLayout);
			setSelected(preparedLayout);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if(v.getId() == hasBabyLayout.getId()) {
			setChecked(0);
		} else if(v.getId() == pregnantLayout.getId()) {
			setChecked(1);
		} else if(v.getId() == preparedLayout.getId()) {
			setChecked(2);
		} else if(v.getId() == confirmBtn.getId()) {
			boolean stateChoosed = User.get().isMomStateChoosed();
			// Only the preparing state is stored here. For 0 or 1, BabyBirthdayActivity receives
			// momState and reports back through onActivityResult.
			if (momState == 2) {
				User.get().storeMomState(momState);

				// The flag is read before storing, so a first choice goes to MainActivity and a
				// later change returns a result to the caller.
				if (!stateChoosed) {
					User.get().markMomStateChoosed();
					MainActivity.launch(this);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("result", User.get().getMomStateString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} else {
				BabyBirthdayActivity.launchForResult(this, BABY_STATE, momState);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the birthday screen closes this one; a cancel leaves the chooser
		// open.
		if (resultCode == Activity.RESULT_OK && requestCode == BABY_STATE) {
			Intent intent = new Intent();
			intent.putExtra("result", User.get().getMomStateString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void setSelected(ViewGroup vg) {
		// Selection is also applied to each direct child, so child views with selected-state
		// styling change with their layout.
		vg.setSelected(true);

		for(int i=0; i< vg.getChildCount(); i++) {
			vg.getChildAt(i).setSelected(true);
		}
	}

	private void clearSelected(ViewGroup vg) {
		vg.setSelected(false);

		for(int i=0; i< vg.getChildCount(); i++) {
			vg.getChildAt(i).setSelected(false);
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ChooseMomStateActivity.class);
		context.startActivity(intent);
	}

	public static void launchForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, ChooseMomStateActivity.class);
		intent.putExtra("show_left_action_bar", true);
		context.startActivityForResult(intent, requestCode);
	}
}
