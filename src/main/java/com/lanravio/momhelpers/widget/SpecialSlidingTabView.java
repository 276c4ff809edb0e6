/*
 * Draws a tab strip of title TextViews with a rounded colored bar under the selected title and a
 * thin gray line across the bottom. Callers report a position and a fractional offset through
 * viewPagerChange, which stores both, recolors titles when the offset is zero, and invalidates.
 * dispatchDraw then reads the stored pair to place the bar, sliding its edges linearly from the
 * selected title toward the next while the offset is between 0 and 1.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.momhelpers.R;

public class SpecialSlidingTabView extends LinearLayout {

    /**
     * Bar thickness in dips; the constructor converts it to pixels with the display density.
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

    private final Paint mSelectedIndicatorPaint;
    private final int mSelectedIndicatorThickness;

    private float default_text_size;

    private float radius;

    private RectF seletedRec;

    private int lineHei;

    private int mSelectedPosition;

    private float mSelectionOffset;

    private Paint mBottomLinePaint;

    public SpecialSlidingTabView(Context context) {
        this(context, null);
    }

    public SpecialSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout sets the will-not-draw flag by default; clearing it keeps the framework
        // from skipping this view's own drawing.
        setWillNotDraw(false);

        final Resources res = getResources();
        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);

        default_text_size = res.getDimensionPixelSize(R.dimen.w28);

        radius = res.getDimensionPixelSize(R.dimen.w8);

        lineHei = res.getDimensionPixelSize(R.dimen.w1);

        mBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomLinePaint.setColor(res.getColor(R.color.gray_f0f0f0));

        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedIndicatorPaint.setColor(res.getColor(R.color.blue_75caff));
    }

    /**
     * Every child must be a TextView, since each is cast without a check, and position must be a
     * valid child index. An offset of exactly 0 marks a settled page: all titles return to the
     * default color and size, then the selected one is turned blue.
     */
    void viewPagerChange(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;

        TextView selectedTitle = (TextView) getChildAt(position);

        if (positionOffset == 0) {
            int len = getChildCount();
            for (int i = 0; i < len; i++) {
                TextView title = (TextView) getChildAt(i);
                title.setTextColor(0xff304154);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_text_size);
            }
            selectedTitle.setTextColor(0xff75caff);

        }

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        final int height = getHeight();

        final int childCount = getChildCount();
        if (childCount > 0) {

            // Re-applies the selected color on every draw, so the highlight survives the reset of
            // the neighbouring title below.
            TextView selectedTitle = (TextView) getChildAt(mSelectedPosition);
            float left = selectedTitle.getLeft();
            float right = selectedTitle.getRight();

            selectedTitle.setTextColor(0xff75caff);

            // Thick colored underline below the current selection
            if (mSelectionOffset > 0f && mSelectedPosition < (getChildCount() - 1)) {
                TextView nextTitle = (TextView) getChildAt(mSelectedPosition + 1);
                // Linear blend of the two titles' edges: with offset 0.25, current left 0 and next
                // left 200, left becomes 0.25*200 + 0.75*0 = 50.
                left = (mSelectionOffset * nextTitle.getLeft()
                        + (1.0f - mSelectionOffset) * left);
                right = (mSelectionOffset * nextTitle.getRight()
                        + (1.0f - mSelectionOffset) * right);

                nextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, default_text_size);
                nextTitle.setTextColor(0xff304154);
            }

            // The bar is narrowed by twice the text size on each side; vertically, with height
            // 100, thickness 3 and lineHei 1, it spans 87 to 94.
            seletedRec = new RectF(left + default_text_size * 2, height - mSelectedIndicatorThickness - lineHei * 10,
                    right - default_text_size * 2, height - lineHei * 6);

            canvas.drawRect(0, height - mSelectedIndicatorThickness - lineHei * 6, getWidth(), height - lineHei * 8, mBottomLinePaint);

            canvas.drawRoundRect(seletedRec, radius, radius, mSelectedIndicatorPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
