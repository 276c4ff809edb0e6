package ics.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ics date picker library's NumberPicker (the ICS NumberPicker backport, not served):
 * a small selector wheel, changed by dragging or by tapping the number above or below the middle one.
 * Its resources are reached through ics.datepicker.R.
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChange(NumberPicker view, int scrollState);
	}

	private final TextView inputText;
	private final Drawable selectionDivider;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private int minValue;
	private int maxValue;
	private int value;
	private int wheelItemCount = 3;
	private boolean wrapSelectorWheel = true;
	private OnValueChangeListener onValueChangeListener;
	private OnScrollListener onScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private float downY;
	private float lastY;
	private float dragY;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this, true);
		inputText = (TextView) findViewById(R.id.np__numberpicker_input);
		selectionDivider = getResources().getDrawable(R.drawable.np_numberpicker_selection_divider);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(inputText.getTextSize());
		paint.setColor(inputText.getCurrentTextColor());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		setValue(value);
	}

	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
		inputText.setText(String.valueOf(this.value));
		invalidate();
	}

	public int getValue() {
		return value;
	}

	public void setSelectorWheelItemCount(int count) {
		this.wheelItemCount = count;
		requestLayout();
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		this.wrapSelectorWheel = wrapSelectorWheel;
		invalidate();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.onValueChangeListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), inputText.getMeasuredHeight() * wheelItemCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = inputText.getHeight();
		if (itemHeight == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
		int half = wheelItemCount / 2;
		for (int i = -half; i <= half; i++) {
			Integer shown = i == 0 ? null : valueAt(value + i);
			if (shown != null) {
				paint.setAlpha(255 * (half + 1 - Math.abs(i)) / (half + 2));
				canvas.drawText(String.valueOf(shown), getWidth() / 2f, baseline + i * itemHeight, paint);
			}
		}
		int dividerHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
		int top = Math.round(centerY - itemHeight / 2f);
		int bottom = Math.round(centerY + itemHeight / 2f);
		selectionDivider.setBounds(0, top - dividerHeight, getWidth(), top);
		selectionDivider.draw(canvas);
		selectionDivider.setBounds(0, bottom, getWidth(), bottom + dividerHeight);
		selectionDivider.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int itemHeight = Math.max(1, inputText.getHeight());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && Math.abs(event.getY() - downY) > touchSlop) {
				onScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				dragY += event.getY() - lastY;
				// dragging down brings the smaller numbers into the middle
				while (dragY >= itemHeight) {
					dragY -= itemHeight;
					changeValueBy(-1);
				}
				while (dragY <= -itemHeight) {
					dragY += itemHeight;
					changeValueBy(1);
				}
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				float centerY = getHeight() / 2f;
				if (event.getY() < centerY - itemHeight / 2f) {
					changeValueBy(-1);
				} else if (event.getY() > centerY + itemHeight / 2f) {
					changeValueBy(1);
				}
			} else {
				onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				onScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			break;
		}
		return true;
	}

	/** the value shown i places away from the middle, or null where the wheel does not wrap */
	private Integer valueAt(int v) {
		if (v >= minValue && v <= maxValue) {
			return v;
		}
		if (!wrapSelectorWheel || maxValue < minValue) {
			return null;
		}
		int range = maxValue - minValue + 1;
		return minValue + ((v - minValue) % range + range) % range;
	}

	private void changeValueBy(int delta) {
		Integer next = valueAt(value + delta);
		if (next == null || next == value) {
			return;
		}
		int old = value;
		setValue(next);
		if (onValueChangeListener != null) {
			onValueChangeListener.onValueChange(this, old, value);
		}
	}

	private void onScrollStateChange(int state) {
		scrollState = state;
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChange(this, state);
		}
	}
}
