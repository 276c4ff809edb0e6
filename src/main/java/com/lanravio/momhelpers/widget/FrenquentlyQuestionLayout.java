/*
 * Lays out up to two rows of clickable question titles, each at most as wide as the screen minus
 * side padding. The first row takes up to three titles from the start of the list while their
 * summed measured widths fit. The second row takes up to three of the titles that follow, and any
 * remaining titles are not shown. Each title becomes a ripple button that opens the question
 * detail screen for that item's id once its ripple completes.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.activity.QuestionDetailActivity;
import com.lanravio.momhelpers.api.entity.FrenquentlyQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FrenquentlyQuestionLayout extends LinearLayout {
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private List<FrenquentlyQuestionItem> frenquentLyquestions;

    public FrenquentlyQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrenquentlyQuestionLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the two row containers that setFrenquentLyquestions fills. Both constructors call
     * it, so the rows exist before any data arrives.
     */
    public void init() {
        inflate(getContext(), R.layout.frenquently_question_layout, this);
        itemLayout1 = (LinearLayout) findViewById(R.id.item_layout_1);
        itemLayout2 = (LinearLayout) findViewById(R.id.item_layout_2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears both rows first, so calling this again replaces the titles instead of adding to them.
     * The get(0) fallback below means the list must hold at least one item.
     */
    public void setFrenquentLyquestions(List<FrenquentlyQuestionItem> frenquentLyquestions) {
        this.frenquentLyquestions = frenquentLyquestions;
        if(itemLayout1.getChildCount()>0){
            itemLayout1.removeAllViews();
        }
        if(itemLayout2.getChildCount()>0){
            itemLayout2.removeAllViews();
        }
        // This button is used only to measure titles with the paint and padding of the real
        // buttons, and it is never added to the layout.
        TextView tv = createTextView();
        int screenWidth = ViewUtils.getDisplayWidth();
        int padding = getResources().getDimensionPixelOffset(R.dimen.w29);
        int maxWidth = screenWidth - padding * 2;
        int size = 0;
        int n = 0;
        // The width of each title plus its horizontal padding, plus the gap before every title
        // after the first, is summed until the total passes maxWidth. Example: maxWidth 690, gap
        // 29, widths 300, 280 and 200 give 300, then 609, then 838, so row 1 holds items 0 and 1
        // and n becomes 2.
        int max = Math.min(3, frenquentLyquestions.size());
        List<FrenquentlyQuestionItem> items1 = new ArrayList<>();
        List<FrenquentlyQuestionItem> items2 = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            FrenquentlyQuestionItem item =  frenquentLyquestions.get(i);
            String text = item.getTitle();
            Rect bounds = new Rect();
            tv.getPaint().getTextBounds(text, 0, text.length(), bounds);
            size += bounds.width() + tv.getPaddingLeft() + tv.getPaddingRight();
            if (i != 0) {
                size += padding;
            }
            if (size > maxWidth) {
                n = i;
                break;
            }
            items1.add(frenquentLyquestions.get(i));
            // n always points at the first title not placed in row 1, which is where row 2 starts.
            n = i + 1;
        }

        // A first title wider than the row by itself is still placed alone in row 1, so row 1 is
        // never empty.
        if (items1.size() == 0) {
            items1.add(frenquentLyquestions.get(0));
            n = 1;
        }

        size = 0;
        // Row 2 looks at up to three titles starting at n, and its width is counted afresh from 0.
        max = Math.min(n + 3, frenquentLyquestions.size());
        for (int i = n; i < max; i++) {
            FrenquentlyQuestionItem item =  frenquentLyquestions.get(i);
            String text = item.getTitle();
            Rect bounds = new Rect();
            tv.getPaint().getTextBounds(text, 0, text.length(), bounds);
            size += bounds.width() + tv.getPaddingLeft() + tv.getPaddingRight();
            if (i != n) {
                size += padding;
            }
            if (size > maxWidth) {
                break;
            }
            items2.add(frenquentLyquestions.get(i));
        }
        // The same fallback applies here: when a title is left but too wide, it still gets row 2
        // to itself.
        if (items2.size() == 0 && n < frenquentLyquestions.size()) {
            items2.add(frenquentLyquestions.get(n));
        }
        int i1 = 0;
        while (i1 < items1.size()) {
            RippleButton tvI = createTextView();
            // The item is copied into a final local so that each click listener launches the id of
            // its own item.
            final FrenquentlyQuestionItem item1 = items1.get(i1);
            tvI.setText(item1.getTitle());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i1 != 0) {
                // The left margin equals the gap counted in the width sum, so what is drawn
                // matches what was measured.
                params.leftMargin = (int) getResources().getDimension(R.dimen.w29);
            }
            tvI.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View view) {
                    QuestionDetailActivity.launch(getContext(), item1.getId());
                }
            });
            itemLayout1.addView(tvI,  params);
            ++i1;
        }
        int i2 = 0;
        while (i2 < items2.size()) {
            RippleButton tvI = createTextView();
            final FrenquentlyQuestionItem item2 = items2.get(i2);
            tvI.setText(item2.getTitle());
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i2 != 0) {
                params.leftMargin = (int) getResources().getDimension(R.dimen.w29);
            }
            tvI.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(View view) {
                    QuestionDetailActivity.launch(getContext(), item2.getId());
                }
            });
            itemLayout2.addView(tvI,params);
            ++i2;
        }
    }

    private RippleButton createTextView() {
        // Each call inflates a new, unattached button from the shared layout.
        RippleButton tv = (RippleButton) inflate(getContext(), R.layout.frenquently_question, null);
        tv.setRippleColor(R.color.list_selector);
        return tv;
    }
}
