/*
 * Implements an on/off switch from two stacked children: a background view that fades in when on,
 * and a horizontally scrolled strip holding a square knob followed by a filler. Dragging the strip
 * moves it between scroll positions 0 (off) and -scrollWidth (on). On release a quick tap toggles
 * the state, while a drag settles on the nearer end. open and close start a Scroller animation
 * that computeScroll applies frame by frame, and scrollWidth is only known after onLayout, which
 * is why setChecked may defer its work.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;

public class SwitchView extends ViewGroup implements View.OnTouchListener {
    private int scrollWidth = 0;
    private boolean checked = false;
    private LinearLayout scrollView;
    private View bgView;
    private View switchView;
    private Scroller scroller;
    private Animation show, gone;
    private int lastX = 0;
    private int marginLeft = 0;
    private long lastTime = 0;
    private int maskWidth;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        switchView.setBackgroundResource(R.drawable.switch_mask);
        maskWidth = (int) getResources().getDimension(R.dimen.w65);
        int checkedBg = R.drawable.switch_open;
        int normalBg = R.drawable.switch_close;
        setBackgroundResource(normalBg);
        // A zero-to-zero alpha held after its zero-length run keeps the background invisible at
        // start even though it already carries the on drawable.
        AlphaAnimation animation = new AlphaAnimation(0, 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        bgView.startAnimation(animation);
        bgView.setBackgroundResource(checkedBg);
    }

    private void init() {
        show = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show);
        gone = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_gone);
        addView();
        scroller = new Scroller(getContext());
        scrollView.setOnTouchListener(this);
        show.setDuration(250L);
        show.setFillAfter(true);
        gone.setDuration(250L);
        gone.setFillAfter(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastX == 0) {
                    lastX = x;
                }
                // The offset between the strip's scroll and the finger is fixed once per gesture
                // and cleared on release.
                if (marginLeft == 0) {
                    marginLeft = scrollView.getScrollX() + x;
                }
                lastTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: scrollX 0, down at x 10, move to x 40 gives left -30, so the strip
                // scrolls 30 px right; the result is clamped between -scrollWidth and 0.
                int left = marginLeft - x;
                if (left > 0) {
                    scrollView.scrollTo(0, 0);
                } else if (left < -scrollWidth) {
                    scrollView.scrollTo(-scrollWidth, 0);
                } else {
                    scrollView.scrollTo(left, 0);
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                marginLeft = 0;
                long view_state_during = 100L;
                long downTime = System.currentTimeMillis() - lastTime;
                // A touch lasting 100 ms or less counts as a tap and flips the state.
                if (downTime <= view_state_during) {
                    if (checked) {
                        close();
                    } else {
                        open();
                    }
                    onCheckedChanged();
                } else {
                    // Equals -scrollX > scrollWidth/2 in integer math: with scrollWidth 30,
                    // scrollX -20 gives 35 > 30 and opens, while scrollX -10 gives 25 and closes.
                    if ((scrollWidth / 2 - scrollView.getScrollX()) > scrollWidth) {
                        open();
                    } else {
                        close();
                    }
                    // The listener is told on every release, whether or not the state changed.
                    onCheckedChanged();
                }
                break;
        }
        return true;
    }

    /**
     * Scrolls from the current position back to 0 over during ms; the background fades only when
     * leaving the on state with a nonzero duration, otherwise it simply goes invisible.
     */
    private void close(int during) {
        int start = scrollView.getScrollX();
        int delta = -start;
        scroller.startScroll(start, 0, delta, 0, during);
        if (checked && during > 0) {
            bgView.setVisibility(View.INVISIBLE);
            bgView.startAnimation(gone);
        } else {
            bgView.setVisibility(View.INVISIBLE);
        }
        invalidate();
        checked = false;
    }

    private void close() {
        close(250);
    }

    private void open() {
        open(250);
    }

    private void open(int during) {
        int start = scrollView.getScrollX();
        // Remaining distance to the on end: from start -10 with scrollWidth 30, delta is 20 and
        // the scroll ends at -30.
        int delta = scrollWidth + start;
        scroller.startScroll(start, 0, -delta, 0, during);
        bgView.setVisibility(View.VISIBLE);
        if (!checked && during > 0) {
            bgView.startAnimation(show);
        } else {
            bgView.clearAnimation();
        }
        invalidate();
        checked = true;
    }

    /**
     * Changes made here never notify the listener and jump with a zero-length scroll. While
     * scrollWidth is still 0, as before the first layout, the change is posted to run later on the
     * UI thread.
     */
    public void setChecked(final boolean isCheck) {
        if (isChecked() != isCheck) {
            if (scrollWidth > 0) {
                switchCheck(isCheck);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        switchCheck(isCheck);
                    }
                });
            }
        }
    }

    private void switchCheck(boolean isCheck) {
        if (isCheck) {
            open(0);
        } else {
            close(0);
        }
    }

    private void onCheckedChanged() {
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onCheckedChanged(checked, this);
        }
    }

    private OnCheckedChangedListener onCheckedChangedListener;

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position to the strip and requests
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Child order matters: onMeasure and onLayout address the background as child 0 and the strip
     * as child 1.
     */
    private void addView() {
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        bgView = new View(getContext());
        addView(bgView);
        scrollView = new LinearLayout(getContext());
        switchView = new View(getContext());
        LinearLayout.LayoutParams switchLp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w65), (int) getResources().getDimension(R.dimen.w65));
        switchLp.gravity = Gravity.CENTER_VERTICAL;
        switchLp.topMargin = (int) getResources().getDimension(R.dimen.h3);
        scrollView.addView(switchView, switchLp);
        View alphaBg = new View(getContext());
        LinearLayout.LayoutParams alphaLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        scrollView.addView(alphaBg, alphaLp);
        addView(scrollView, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View mask = getChildAt(0);
        int maskHei = mask.getMeasuredHeight();
        int maskWid = mask.getMeasuredWidth();
        mask.layout(0, 0, maskWid, maskHei);
        getChildAt(1).layout(0, 0, maskWid, maskHei);
        // Knob travel is the laid-out width less the knob width.
        scrollWidth = maskWid - maskWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and forces a fixed w95 by w58 size on this view and on
        // both children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ViewUtils.getDimenPx(R.dimen.w95);
        int height = ViewUtils.getDimenPx(R.dimen.w58);
        int _width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int _height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(_width, _height);
        getChildAt(1).measure(_width, _height);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked, SwitchView switchView);
    }
}
