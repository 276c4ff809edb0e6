package com.lanravio.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanravio.framework.BaseApplaction;

/**
 * 解码图片，按不超过 BaseApplaction.MAX_IMAGE_WIDTH × MAX_IMAGE_HEIGHT 的尺寸缩小采样，免得内存溢出
 */
public class ImageUtils {

	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeFromResources(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int sampleSize = 1;
		while (options.outWidth / sampleSize > BaseApplaction.MAX_IMAGE_WIDTH
				|| options.outHeight / sampleSize > BaseApplaction.MAX_IMAGE_HEIGHT) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
