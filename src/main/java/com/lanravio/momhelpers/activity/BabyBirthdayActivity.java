/*
 * Lets the user pick a baby's birthday and gender when mom_state is 0, or only a due date
 * otherwise, then stores the choices on User and finishes with RESULT_OK. gender is GENDER_NULL
 * until chosen, and GENDER_NONE in due-date mode, where no gender is asked. The complete button is
 * enabled once a date is picked and gender is not GENDER_NULL. The first time a state is chosen,
 * finishing also launches MainActivity.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.utils.DateUtil;

import ics.datepicker.ICSDatePickerDialog;

import java.util.Calendar;

/**
 * state = 0 有宝宝, 选择宝宝生日,性别
 * state != 0 快要有宝宝, 选择预产期
 */
public class BabyBirthdayActivity extends ActionBarActivity {
	public static final int GENDER_NULL = -1;
	public static final int GENDER_NONE = -2;
	private ICSDatePickerDialog dialog;
	private TextView babyBirthdayView;
	private String birthday;
	private ViewGroup genderFemale;
	private ViewGroup genderMale;
	private LinearLayout genderLay;
	private Button complateBtn;
	private int gender = GENDER_NULL;
	private int momState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_birthday);
		handleIntent();
		initUI();
	}

	private void handleIntent() {
		// A missing extra defaults to 0, which is the birthday-and-gender mode.
		momState = getIntent().getIntExtra("mom_state", 0);
	}

	private void initUI() {
		genderLay = (LinearLayout) findViewById(R.id.gender_lay);
		genderFemale = (ViewGroup) findViewById(R.id.gender_female);
		genderMale = (ViewGroup) findViewById(R.id.gender_male);
		genderFemale.setOnClickListener(this);
		genderMale.setOnClickListener(this);
		babyBirthdayView = (TextView) findViewById(R.id.baby_birthday);
		complateBtn = (Button) findViewById(R.id.complate);
		
		// 用户选择是否有宝宝
		if(momState == 0){
			setTitle(R.string.birthday);
			babyBirthdayView.setHint(R.string.birthday);
			genderLay.setVisibility(View.VISIBLE);
			// A stored gender of 0 selects female, and any other value is forced to 1 (male), so
			// in this mode gender is never GENDER_NULL and only the date gates the button.
			gender = User.get().getBabyGender();
			if(gender == 0){
				setSelected(genderFemale);
			}else{
				gender = 1;
				setSelected(genderMale);
			}
		}else{
			gender = GENDER_NONE;
			setTitle(R.string.pre_date);
			babyBirthdayView.setHint(R.string.pre_date);
			genderLay.setVisibility(View.GONE);
		}
		
		babyBirthdayView.setOnClickListener(this);
		complateBtn.setOnClickListener(this);
		dialog = new ICSDatePickerDialog(this);
		
		// Birthdays can be no later than now; a due date starts on tomorrow and can be no earlier
		// than now.
		if(momState == 0){
			dialog.setMaxDate(System.currentTimeMillis());
		}else{
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			dialog.updateDate(calendar.getTime());
			dialog.setMinDate(System.currentTimeMillis());
		}
		dialog.setDatePickListener(new ICSDatePickerDialog.DatePickerListener() {

			@Override
			public void onPickDate(Calendar calendar) {
				birthday = DateUtil.formart(calendar);
				babyBirthdayView.setText(birthday);
				checkComplateBtnEnable();
			}
		});
	}

	/**
	 * Only enables the button; nothing in this class disables it again.
	 */
	private void checkComplateBtnEnable(){
		if((birthday != null) && gender != GENDER_NULL){
			complateBtn.setEnabled(true);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.baby_birthday){
			dialog.show();
		}else if(v.getId() == R.id.gender_female){
			clearSelected(genderMale);
			setSelected(genderFemale);
			gender = 0;
			checkComplateBtnEnable();
		}else if(v.getId() == R.id.gender_male){
			clearSelected(genderFemale);
			setSelected(genderMale);
			gender = 1;
			checkComplateBtnEnable();
		}else if(v.getId() == R.id.complate){
			// Gender is stored only in birthday mode; the date and the state are stored in both
			// modes.
			if((gender != GENDER_NONE) && (gender != GENDER_NULL)){
				User.get().storeBabyGender(gender);
			}
			User.get().storeBabyBirthday(birthday);
			User.get().storeMomState(momState);
			// MainActivity is launched only while the state has not yet been marked as chosen, and
			// the mark is set first so later visits just return a result.
			boolean stateChoosed = User.get().isMomStateChoosed();
			if(!stateChoosed){
				User.get().markMomStateChoosed();
				MainActivity.launch(this);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Child views are also marked selected, so selector drawables on the icon and label change
	 * together with the container.
	 */
	private void setSelected(ViewGroup vg){
		vg.setSelected(true);
		for(int i=0; i<vg.getChildCount(); i++){
			vg.getChildAt(i).setSelected(true);
		}
	}
	
	private void clearSelected(ViewGroup vg){
		vg.setSelected(false);
		for(int i=0; i<vg.getChildCount(); i++){
			vg.getChildAt(i).setSelected(false);
		}
	}
	public static void launch(Context context, int babyState){
		Intent intent = new Intent(context, BabyBirthdayActivity.class);
		intent.putExtra("mom_state", babyState);
		context.startActivity(intent);
	}
	public static void launchForResult(Activity context, int requestCode,int babyState){
		Intent intent = new Intent(context, BabyBirthdayActivity.class);
		intent.putExtra("mom_state", babyState);
		context.startActivityForResult(intent, requestCode);
	}
}
