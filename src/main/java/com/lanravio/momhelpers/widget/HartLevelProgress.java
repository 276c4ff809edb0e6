/*
 * Draws a horizontal score bar. A heart icon with a level label sits above the current position, a
 * triangle marker with the current score sits below it, and the maximum score is shown to the
 * right. setProgress turns a raw value into a percentage of MAX, and onDraw recomputes all
 * geometry from that percentage on every frame before drawing. Call setMax and setStartProgress
 * before setProgress, because the percentage and label use their values at that moment. The two
 * bitmaps are recycled when the view leaves the window and decoded again when it returns.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanravio.momhelpers.R;

public class HartLevelProgress extends View {
    private RectF progressRect;
    private RectF bgRect;

    private int unReachColor;
    private int reachColor;

    private Paint progressPaint;
    private Paint bgPaint;

    private float radius;
    private Bitmap imgTriangle;
    private Bitmap imgHeart;
    private int heartHei;
    private int heartWidth;

    private float heartX;
    private int heartY;

    private float triangleY;
    private float triangleX;
    private int textTop;
    private float default_text_size;
    private int triangleWidth;
    private int triangleHei;
    private int textMargin;
    private float progressWidth;
    private int lineBottom;
    private int rightTextWid;
    private float rightTextCoordinatey;

    private String heartLvStr = "x0";
    private Paint textTopPaint;
    private int leftColor;
    private int rightColor;
    private int textColor;

    /**
     * Percentage from 0 to 100 of the bar filled, not the raw score.
     */
    private float mCurrentProgress = 0;

    private String mCurrentDrawText="0分";

    private int MAX=100;

    private float lineX;
    /**
     * The highest raw value setProgress accepts. setCurrentProgress changes it.
     */
    private int mEndProgress = MAX;
    private int mStartProgress = 1;
    private String maxScore = "60分";
    private String minScore = "0分";
    private float rightTextCoordinateX;

    public HartLevelProgress(Context context) {
        super(context);
        init();
    }

    /**
     * Values of zero or less are ignored. A valid value also replaces the right-hand label.
     */
    public void setMax(int max) {
        if (max > 0) {
            MAX = max;
            maxScore = MAX + "分";
        }
    }

    private void setLeftScore(int left) {
        if (left > 0) {
            minScore = left + "分";
        }
    }

    public void setRightScore(int right) {
        if (right > 0) {
            maxScore = right + "分";
        }
    }

    /**
     * Despite its name, this only sets the upper bound for setProgress, and it does not move the
     * bar.
     */
    public void setCurrentProgress(int mEndProgress) {
        if(mEndProgress>0){
            this.mEndProgress = mEndProgress;
        }
    }

    /**
     * The start value becomes the left score text and is added to every raw progress value in the
     * drawn label.
     */
    public void setStartProgress(int mStartProgress) {
        if(mStartProgress>=0){
            this.mStartProgress = mStartProgress;
            setLeftScore(mStartProgress);
        }
    }

    public void setHearLv(String  level){
        this.heartLvStr ="x"+level;
    }

    public HartLevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HartLevelProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Resources resource = getResources();

        unReachColor = Color.parseColor("#f0f0f0");
        reachColor = Color.parseColor("#ffa412");
        textColor = Color.parseColor("#524a4d");
        leftColor = Color.parseColor("#ffa412");
        rightColor = Color.parseColor("#ac9ea2");

        // The text size read here also lifts the right-hand label from the bar's top, in
        // calculateDrawProgressRect.
        default_text_size = resource.getDimensionPixelSize(R.dimen.w24);

        progressWidth = resource.getDimensionPixelSize(R.dimen.w450);
        textMargin = resource.getDimensionPixelSize(R.dimen.h17);
        int progressHeight = resource.getDimensionPixelSize(R.dimen.h24);
        textTop = resource.getDimensionPixelSize(R.dimen.h23);
        lineBottom = resource.getDimensionPixelSize(R.dimen.h58);
        radius = resource.getDimension(R.dimen.w15);
        imgTriangle = BitmapFactory.decodeResource(resource, R.drawable.icon_triangle_orange);
        imgHeart = BitmapFactory.decodeResource(resource, R.drawable.icon_heart);
        heartWidth = imgHeart.getWidth();
        heartHei = imgHeart.getHeight();
        triangleWidth = imgTriangle.getWidth();
        triangleHei = imgTriangle.getHeight();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(reachColor);
        bgPaint.setColor(unReachColor);
        textTopPaint.setColor(textColor);
        textTopPaint.setTextSize(default_text_size);

        Rect rect = new Rect();
        textTopPaint.getTextBounds(mCurrentDrawText,0,mCurrentDrawText.length(),rect);
        // Half of the "0分" label width becomes the bar's left inset, so a label centred under the
        // bar's start fits inside the view.
        int textWid = (rect.width())/2;
        bgRect = new RectF(textWid,lineBottom,textWid+progressWidth,lineBottom+progressHeight);
        progressRect = new RectF(textWid,lineBottom,textWid,lineBottom+progressHeight);
    }

    /**
     * Recomputes every drawing position from the current label and percentage. onDraw calls it
     * each frame, so any setter change shows on the next draw.
     */
    private void calculateDrawProgressRect() {
        Rect rect = new Rect();
        textTopPaint.getTextBounds(mCurrentDrawText,0,mCurrentDrawText.length(),rect);
        int textWid = (rect.width())/2;

        bgRect.left = textWid;
        progressRect.left = textWid;
        progressWidth = bgRect.width();
        // Example: a 450 px bar at 50% ends 225 px to the right of its left edge.
        progressRect.right = (progressWidth/100) * mCurrentProgress + bgRect.left;

        lineX = progressRect.right;
        // The heart and triangle are centred on the fill's end, the heart on the textTop line and
        // the triangle just under the bar.
        heartX =lineX - heartWidth/2;
        heartY = textTop - heartHei/2;
        // The level label sits to the right of the heart by the full width of the current score
        // label.
        textTX = heartX+textWid*2;
        textTY = textTop+heartHei/4;

        triangleX = lineX - triangleWidth/2;
        triangleY = bgRect.bottom + textMargin/2;

        // Centres the current score label under the marker.
        textBX = lineX - textWid;
        textBY = triangleY+triangleHei + textMargin * 1.5f;

        textTopPaint.getTextBounds(maxScore,0,maxScore.length(),rect);
        // The width of the maximum-score label is cached for onMeasure.
        rightTextWid = rect.width();
        rightTextCoordinateX = bgRect.right + textMargin/2;
        rightTextCoordinatey = bgRect.top + default_text_size;
    }

    private float textTY;
    private float textTX;

    private float textBX;
    private float textBY;



    /**
     * Values above mEndProgress or below 0 are ignored. Example: MAX 60, start 1, progress 30
     * gives 50% and the label "31分", because the two ints are added before "分" is appended.
     */
    public void setProgress(int progress){
        if(progress>mEndProgress||progress<0)return;
        mCurrentProgress = 100 * ((1.0f*progress) / (MAX*1.0f));
        mCurrentDrawText = mStartProgress + progress +"分";
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width covers the bar, six times its left inset, and the right-hand label width
        // cached in calculateDrawProgressRect.
        int width = (int) (bgRect.width() + (bgRect.left*6) + rightTextWid);
        int height = (int) (bgRect.height() + heartHei*1.5f + triangleHei + textMargin*2 + default_text_size);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        calculateDrawProgressRect();

        canvas.drawBitmap(imgHeart,heartX,heartY,null);
        canvas.drawText(heartLvStr,textTX,textTY,textTopPaint);

        canvas.drawRoundRect(bgRect,radius,radius,bgPaint);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);

        canvas.save();

        // The same paint draws all three labels. save and restore do not cover Paint state, so the
        // colour is set for each label and put back to textColor for the heart label on the next
        // frame.
        textTopPaint.setColor(leftColor);
        canvas.drawBitmap(imgTriangle,triangleX,triangleY,null);
        canvas.drawText(mCurrentDrawText,textBX,textBY,textTopPaint);


        textTopPaint.setColor(rightColor);
        canvas.drawText(maxScore,rightTextCoordinateX,rightTextCoordinatey,textTopPaint);

        textTopPaint.setColor(textColor);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This brings back the bitmaps recycled in onDetachedFromWindow when a view is attached
        // again.
        if(imgHeart==null){
            imgHeart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_heart);
        }
        if(imgTriangle==null){
            imgTriangle = BitmapFactory.decodeResource(getResources(), R.drawable.icon_triangle_orange);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(imgHeart!=null){
            // Each bitmap is recycled and its field set to null, so onAttachedToWindow knows to
            // decode it again.
            imgHeart.recycle();
            imgHeart = null;
        }

        if(imgTriangle!=null){
            imgTriangle.recycle();
            imgTriangle = null;
        }

    }
}
