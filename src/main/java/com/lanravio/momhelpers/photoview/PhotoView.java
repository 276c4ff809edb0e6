/*
 * Image view that draws its drawable through two matrices: baseMatrix fits the image centered in
 * the view, and suppMatrix holds the user's zoom and pan on top of it. Pinch, drag and double-tap
 * change suppMatrix. Each change goes through checkAndDisplay, which pulls the image back so it
 * covers or centers in the view and then sets base followed by supp as the image matrix. getScale
 * reads the zoom back from suppMatrix, so the limits are relative to the fitted size.
 */
package com.lanravio.momhelpers.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lanravio.framework.widget.RemoteImageView;

/**
 * 可缩放的网络图片：图片居中完整显示，双指缩放、拖动，双击在原大与放大之间切换。
 * 放大后拖到左右边缘时把触摸交还给外层（如 ViewPager）
 */
public class PhotoView extends RemoteImageView {

	/**
	 * Pinch zoom is clamped between 1 and MAX_SCALE; double-tap switches between 1 and MID_SCALE.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float MID_SCALE = 1.75f;
	private static final int ZOOM_DURATION = 200;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so reading the zoom allocates nothing.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the new zoom and then scales by the ratio to the current one. For
				// example, at 2.8 with factor 1.2 the product 3.36 is clamped to 3, so the matrix
				// is scaled by 3/2.8 around the fingers' focus point.
				float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				checkAndDisplay();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Ignores drags while a pinch is running, so moving two fingers zooms without also
				// panning.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// onScroll distances are the previous position minus the current one, so the
				// negated values move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplay();
				RectF rect = getDisplayRect();
				// Computed after clamping. Dragging right with the left edge already at 0, or left
				// with the right edge already at the view's width, means the image can't move
				// further; the parent is then allowed to intercept, so an outer pager can take the
				// swipe.
				boolean atEdge = rect == null || (distanceX < 0 && rect.left >= 0)
						|| (distanceX > 0 && rect.right <= getWidth());
				if (atEdge && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below MID_SCALE the image zooms to MID_SCALE, otherwise back to 1, centered on
				// the tap.
				float target = getScale() < MID_SCALE ? MID_SCALE : 1.0f;
				post(new ZoomRunnable(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new drawable resets the fit and the user's zoom, because updateBaseMatrix clears
		// suppMatrix.
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On each new gesture the parent is asked not to intercept, so pinches and pans reach this
		// view; onScroll lifts that again at the image's edges.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only uniform scales and translations are applied to suppMatrix, so its X scale is the
		// zoom relative to the fitted size.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片按 FIT_CENTER 放进视图
	 */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		// The fit is skipped until both the drawable's size and the view's size are known; before
		// layout the width is 0, and onSizeChanged calls this again once it is set.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0
				&& getHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplay();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		// The on-screen rectangle is the drawable's bounds mapped through the fit and then the
		// user's zoom and pan.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 不让图片拖出视图：比视图小的一边居中，比视图大的一边贴边
	 */
	private void checkAndDisplay() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// Adds the correction to suppMatrix itself, so the next gesture starts from the
			// corrected position.
			suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Examples for a 1000px view: an image spanning 100..700 is smaller and is moved by
			// 200 so it centers at 200..800; an image spanning 50..1550 is moved by -50 to touch
			// the left edge; an image spanning -600..900 is moved by +100 so its right edge meets
			// 1000.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * 双击时逐帧缩放到目标比例
	 */
	private class ZoomRunnable implements Runnable {
		private final float from;
		private final float to;
		private final float focusX;
		private final float focusY;
		/**
		 * The start time is taken when the double tap creates the runnable, so the 200ms clock
		 * starts at the tap.
		 */
		private final long startTime = SystemClock.uptimeMillis();

		ZoomRunnable(float from, float to, float focusX, float focusY) {
			this.from = from;
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// t goes from 0 to 1 over ZOOM_DURATION; for example, 100ms into a 1→1.75 zoom gives
			// t=0.5 and a target of 1.375.
			float t = Math.min(1.0f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
			float target = from + (to - from) * t;
			// postScale multiplies the current zoom, so the step is the ratio of the target to the
			// current value; the clamping translations in checkAndDisplay leave the scale
			// unchanged.
			float delta = target / getScale();
			suppMatrix.postScale(delta, delta, focusX, focusY);
			checkAndDisplay();
			if (t < 1.0f) {
				// Re-posts itself through SDK16.postOnAnimation until t reaches 1; the last frame
				// lands exactly on the target.
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
