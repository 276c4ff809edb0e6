package ics.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the ics date picker library's ICSDatePickerDialog (not served): year, month and day
 * wheels (NumberPicker) kept between the min and max dates; the confirm button hands the date to the
 * DatePickerListener. Its resources are reached through ics.datepicker.R.
 */
public class ICSDatePickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface DatePickerListener {
		void onPickDate(Calendar calendar);
	}

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final Calendar minDate = Calendar.getInstance();
	private final Calendar maxDate = Calendar.getInstance();
	private final Calendar current = Calendar.getInstance();
	private DatePickerListener datePickListener;

	public ICSDatePickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ics_date_picker_dialog);
		yearPicker = (NumberPicker) findViewById(R.id.year);
		monthPicker = (NumberPicker) findViewById(R.id.month);
		dayPicker = (NumberPicker) findViewById(R.id.day);
		yearPicker.setOnValueChangedListener(this);
		monthPicker.setOnValueChangedListener(this);
		dayPicker.setOnValueChangedListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		minDate.clear();
		minDate.set(1900, Calendar.JANUARY, 1);
		maxDate.clear();
		maxDate.set(2100, Calendar.DECEMBER, 31);
		updateSpinners();
	}

	public void setMinDate(long minDate) {
		this.minDate.setTimeInMillis(minDate);
		updateSpinners();
	}

	public void setMaxDate(long maxDate) {
		this.maxDate.setTimeInMillis(maxDate);
		updateSpinners();
	}

	public void updateDate(Date date) {
		current.setTime(date);
		updateSpinners();
	}

	public void setDatePickListener(DatePickerListener listener) {
		this.datePickListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		readSpinners();
		updateSpinners();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			readSpinners();
			updateSpinners();
			if (datePickListener != null) {
				datePickListener.onPickDate((Calendar) current.clone());
			}
		}
		dismiss();
	}

	/** the date the wheels show, its day kept inside the month */
	private void readSpinners() {
		int year = yearPicker.getValue();
		int month = monthPicker.getValue() - 1;
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month, 1);
		int day = Math.min(dayPicker.getValue(), first.getActualMaximum(Calendar.DAY_OF_MONTH));
		current.set(year, month, day);
	}

	/** keeps the date between min and max, and each wheel's range to the dates allowed */
	private void updateSpinners() {
		if (current.before(minDate)) {
			current.setTimeInMillis(minDate.getTimeInMillis());
		} else if (current.after(maxDate)) {
			current.setTimeInMillis(maxDate.getTimeInMillis());
		}
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		boolean minYear = year == minDate.get(Calendar.YEAR);
		boolean maxYear = year == maxDate.get(Calendar.YEAR);
		boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
		boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);
		setRange(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year);
		setRange(monthPicker, minYear ? minDate.get(Calendar.MONTH) + 1 : 1,
				maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12, month + 1);
		setRange(dayPicker, minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
				maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
				current.get(Calendar.DAY_OF_MONTH));
	}

	private static void setRange(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setWrapSelectorWheel(max - min > 1);
	}
}
