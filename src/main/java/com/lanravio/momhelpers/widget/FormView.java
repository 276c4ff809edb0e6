/*
 * Draws a fixed-size table on a canvas. The first row holds title cells and the rows below hold
 * content cells, with text centred in each cell. Text for the cells comes from two SparseArrays
 * keyed by a row and column code, and any missing key draws as an empty string. The size and
 * colours are read from styled attributes in the constructor, and the column width is worked out
 * again at every draw from the current view width.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.momhelpers.R;

public class FormView extends View {
    private int DEFAULT_TEXT_SIZE = 18;
    /**
     * Keyed by 10*(row+1)+(column+1), counted from 0. For example, the content cell in the second
     * row and third column is key 23.
     */
    public SparseArray<String> contentList = new SparseArray<>();
    /**
     * Uses the same key scheme as contentList, so the title cells of the first row are keys 11,
     * 12, 13 and so on.
     */
    public SparseArray<String> titleList = new SparseArray<>();
    private int DEFAULT_BORDER_COLOR = Color.parseColor("#FFDEDEDE");
    private int DEFAULT_BORDER_SIZE = 1;
    private int DEFAULT_ROW_NUM = 2;
    private int DEFAULT_COLUM_NUM = 3;
    private int DEFAULT_BACK_GROUND = Color.parseColor("#FFFFFFFF");
    private int DEFAULT_CONTENT_TEXT_COLOR = Color.parseColor("#FF304154");
    private int DEFAULT_TITLE_TEXT_COLOR = Color.parseColor("#FFA8A8A8");

    private int mTitleTextColor;
    private int mContentTextColor;
    private int mBorderColor;
    private int mBackground;
    private int mTextSize;
    private int mBoderSize;
    private int mRowNum;
    private int mColumNum;
    private int mPadding;
    private int sideContentY;
    /**
     * Height of one content row: twice the content text size plus mPadding.
     */
    private int sideTitleY;
    /**
     * Height of the title row: twice the title text size plus a fixed vertical gap.
     */
    private int firstSidesX;
    /**
     * Set from a dimension here, but drawForm overwrites it with the real column width before any
     * cell is drawn.
     */
    private int mTitleTextSize;

    public FormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,R.styleable.FormView , defStyle, defStyle);
        // The numeric indexes are positions in the R.styleable.FormView array. Each read falls
        // back to the DEFAULT_ value when the attribute is absent.
        mTextSize = ta.getDimensionPixelSize(5, DEFAULT_TEXT_SIZE);
        mBoderSize = ta.getDimensionPixelSize(4, DEFAULT_BORDER_SIZE);
        mTitleTextColor = ta.getColor(1,DEFAULT_TITLE_TEXT_COLOR);
        mContentTextColor = ta.getColor(2, DEFAULT_CONTENT_TEXT_COLOR);
        mBorderColor = ta.getColor(3, DEFAULT_BORDER_COLOR);
        mBackground = ta.getColor(0, DEFAULT_BACK_GROUND);
        mRowNum = ta.getInteger(7, DEFAULT_ROW_NUM);
        mColumNum = ta.getInteger(6, DEFAULT_COLUM_NUM);
        // The padding default reuses DEFAULT_TEXT_SIZE, so it is 18 px when the attribute is
        // absent.
        mPadding = ta.getDimensionPixelSize(8, DEFAULT_TEXT_SIZE);
        int titlePaddingY = getResources().getDimensionPixelSize(R.dimen.w20);
        firstSidesX = getResources().getDimensionPixelSize(R.dimen.w220);
        mTitleTextSize = getResources().getDimensionPixelSize(R.dimen.w26);
        sideContentY = 2 * mTextSize + mPadding;
        sideTitleY = 2 * mTitleTextSize + titlePaddingY;
        // The row heights depend on the text sizes read above, so they must be computed before the
        // TypedArray is recycled.
        ta.recycle();
        setBackgroundColor(DEFAULT_BACK_GROUND);
    }

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to the full display width and the height to one title row plus one
        // content row plus padding above and below. Example: padding 18, title row 60, content row
        // 54 gives 150 px.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ViewUtils.getDisplayWidth(),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sideContentY + sideTitleY + mPadding * 2, MeasureSpec.EXACTLY));
    }

    /**
     * Both arrays are replaced by reference and a redraw is requested. The measured height does
     * not depend on their contents.
     */
    public void setTitleAndContentList(SparseArray<String> titleList, SparseArray<String> contentList){
        this.titleList = titleList;
        this.contentList = contentList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawForm(canvas);
    }

    private void drawForm(Canvas canvas) {
        Paint linePainter = new Paint();
        linePainter.setAntiAlias(true);
        linePainter.setColor(mBorderColor);
        linePainter.setStyle(Paint.Style.STROKE);
        linePainter.setStrokeWidth(mBoderSize);
        // Splits the width left after both side paddings evenly across the columns. Example: width
        // 720, padding 18, 3 columns gives (720-36)/3 = 228 px per column.
        firstSidesX = (getWidth() - mPadding * 2) / mColumNum;
        int cellTopAY, cellTopBY, cellTopAX, cellTopBX;
        int num;
        for (int i = 0; i < mRowNum; i++) {
            for (int j = 0; j < mColumNum; j++) {
                cellTopAX = firstSidesX * j + mPadding;
                cellTopBX = firstSidesX * (j + 1) + mPadding;
                num = 10 * (i + 1) + (j + 1);
                if (i == 0) {
                    cellTopAY = mPadding;
                    cellTopBY = sideTitleY + mPadding;
                    canvas.drawRect(cellTopAX, cellTopAY, cellTopBX, cellTopBY, linePainter);
                    drawCellColor(canvas, cellTopAX, cellTopAY, cellTopBX, cellTopBY, mBackground);
                    drawTitleText(canvas, cellTopAX, cellTopAY, cellTopBX, cellTopBY, titleList.get(num, ""));
                } else {
                    // Content rows stack below the title row. With padding 18, title row 60 and
                    // content row 54, row 1 spans y 78 to 132 and row 2 spans 132 to 186.
                    cellTopAY = (i - 1) * sideContentY + sideTitleY + mPadding;
                    cellTopBY = sideContentY * i + sideTitleY + mPadding;
                    canvas.drawRect(cellTopAX, cellTopAY, cellTopBX, cellTopBY, linePainter);
                    drawCellColor(canvas, cellTopAX, cellTopAY, cellTopBX, cellTopBY, mBackground);
                    drawCellText(canvas, cellTopAX, cellTopAY, cellTopBX, cellTopBY,
                            contentList.get(num,""));
                }

            }
        }
    }

    /**
     * Centres the text horizontally from its measured bounds. The baseline sits at the cell's
     * vertical midpoint plus half the title text size, which roughly centres the glyphs
     * vertically.
     */
    private void drawTitleText(Canvas canvas, int cellTopAX, int cellTopAY, int cellTopBX, int cellTopBY, String text) {
        Paint bgPainter = new Paint();
        bgPainter.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPainter.setColor(mTitleTextColor);
        bgPainter.setTextSize(mTextSize);
        int textY;
        int textX;
        Rect rect = new Rect();
        bgPainter.getTextBounds(text, 0, text.length(), rect);
        int titleW = rect.width();
        textX = (cellTopAX + cellTopBX - titleW) / 2;
        textY = (cellTopAY + cellTopBY + mTitleTextSize) / 2;
        canvas.drawText(text, textX, textY, bgPainter);
    }

    private void drawCellColor(Canvas canvas,int cellTopAX, int cellTopAY, int cellTopBX, int cellTopBY, int backgroundColor) {
        Paint bgPainter = new Paint();
        bgPainter.setColor(backgroundColor);
        bgPainter.setStyle(Paint.Style.FILL);
        // The fill is inset by the border width on every side, so painting it after the stroke
        // leaves the border visible.
        canvas.drawRect(cellTopAX + mBoderSize, cellTopAY + mBoderSize, cellTopBX - mBoderSize, cellTopBY - mBoderSize, bgPainter);
    }

    private void drawCellText(Canvas canvas, int cellTopAX, int cellTopAY, int cellTopBX, int cellTopBY, String text) {
        Paint bgPainter = new Paint();
        bgPainter.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPainter.setColor(mContentTextColor);
        bgPainter.setTextSize(mTextSize);
        int textY;
        int textX;
        Rect rect = new Rect();
        bgPainter.getTextBounds(text, 0, text.length(), rect);
        int titleW = rect.width();
        textX = (cellTopAX + cellTopBX - titleW) / 2;
        // The baseline sits at the cell's midpoint plus half the content text size.
        textY = (+cellTopAY + cellTopBY + mTextSize) / 2;
        canvas.drawText(text, textX, textY, bgPainter);
    }

}
