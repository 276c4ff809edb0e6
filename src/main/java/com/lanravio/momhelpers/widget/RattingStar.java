/*
 * Shows five star images in a row, filled up to the current score, and lets a tap set the score.
 * Each star's click handler sets its 1-based score and then tells the listener; setScore alone
 * never notifies. setCheckable both toggles clickability and guards the handler.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分：显示分数，可点击打分
 */
public class RattingStar extends LinearLayout {

	private static final int MAX_SCORE = 5;

	private final ImageView[] stars = new ImageView[MAX_SCORE];
	private int score;
	private boolean checkable = true;
	private OnScoreChangedListener onScoreChangedListener;

	public interface OnScoreChangedListener {
		void onScoreChanged(int score);
	}

	public RattingStar(Context context) {
		super(context);
		init(context);
	}

	public RattingStar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < MAX_SCORE; i++) {
			// Captured per star, so the first star scores 1 and the last scores 5.
			final int starScore = i + 1;
			ImageView star = new ImageView(context);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkable) {
						setScore(starScore);
						if (onScoreChangedListener != null) {
							onScoreChangedListener.onScoreChanged(starScore);
						}
					}
				}
			});
			stars[i] = star;
			addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		setScore(0);
	}

	public void setScore(int score) {
		// Clamped to 0..5, so 7 becomes 5 and -1 becomes 0; star i is filled when i < score, so a
		// score of 3 fills the first three.
		this.score = Math.max(0, Math.min(MAX_SCORE, score));
		for (int i = 0; i < MAX_SCORE; i++) {
			stars[i].setImageResource(i < this.score ? android.R.drawable.star_on : android.R.drawable.star_off);
		}
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		for (ImageView star : stars) {
			star.setClickable(checkable);
		}
	}

	public void setOnScoreChangedListener(OnScoreChangedListener onScoreChangedListener) {
		this.onScoreChangedListener = onScoreChangedListener;
	}
}
