/*
 * Universal Image Loader step that returns a new ARGB bitmap: the largest centered region with
 * width/height equal to ratio, with its corners rounded by radius and left transparent.
 */
package com.lanravio.momhelpers.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 从图片中间裁出宽高比为 ratio（宽/高）的一块，再把四角切成半径为 radius 的圆角
 */
public class CenterClipRoundImageProcessor implements BitmapProcessor {

	private final float radius;
	private final float ratio;

	public CenterClipRoundImageProcessor(float radius, float ratio) {
		this.radius = radius;
		this.ratio = ratio;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		int srcW = bitmap.getWidth();
		int srcH = bitmap.getHeight();
		int w = srcW;
		// Fits the width first and falls back to fitting the height. For a 400x300 source, ratio 2
		// gives 400x200; ratio 1 gives h=400, which is taller than 300, so the size becomes
		// 300x300.
		int h = Math.round(srcW / ratio);
		if (h > srcH) {
			h = srcH;
			w = Math.round(srcH * ratio);
		}
		// Bitmap.createBitmap rejects a zero width or height, which an extreme ratio could
		// otherwise round to.
		w = Math.max(1, w);
		h = Math.max(1, h);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so the center of the source lands at the output's origin; for 400x300
		// cut to 300x300 the shift is (-50, 0).
		matrix.setTranslate(-(srcW - w) / 2f, -(srcH - h) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Drawing a rounded rectangle with the bitmap shader paints the image only inside the
		// rounded shape, so the cut-off corners stay transparent; the input bitmap is left as it
		// is.
		new Canvas(output).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return output;
	}
}
