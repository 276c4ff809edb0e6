/*
 * Builds spannable text in which emoticon codes found by EmoticonInfo.matchAt are covered with
 * square image spans and, on request, web addresses are made clickable. Both constructors end in
 * the static parse, which FansTextBuilder also calls over its own text, so the matching rules live
 * in one place.
 */
package com.lanravio.momhelpers.utils.txt;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.util.Linkify;

import com.lanravio.momhelpers.emoticview.EmoticonInfo;

/**
 * 带表情的文字：文字里的表情写法（如"/微笑"）显示成表情图片
 */
public class FansText extends SpannableString {

	/** 显示表情 */
	public static final int EMOCTATION = 1;

	/** 网址可点 */
	public static final int LINK = 2;

	/** 表情默认的大小，dp */
	public static final int DEFAULT_EMOTICON_SIZE = 20;

	/**
	 * @param flag EMOCTATION、LINK的组合
	 */
	public FansText(CharSequence source, int flag) {
		this(source, flag, DEFAULT_EMOTICON_SIZE);
	}

	/**
	 * @param flag EMOCTATION、LINK的组合
	 * @param emoticonSize 表情的大小，dp
	 */
	public FansText(CharSequence source, int flag, int emoticonSize) {
		// A null source becomes empty text, so parse always gets a valid range.
		super(source == null ? "" : source);
		parse(this, flag, 0, length(), emoticonSize);
	}

	/**
	 * 给text的[start, end)中的表情写法加上表情图片
	 */
	static void parse(Spannable text, int flag, int start, int end, int emoticonSize) {
		if ((flag & EMOCTATION) != 0) {
			// Converts dp to pixels, rounding to nearest: 20 dp at density 1.33 gives 26.6 + 0.5 =
			// 27.1, cast to 27.
			int size = (int) (emoticonSize * Resources.getSystem().getDisplayMetrics().density + 0.5f);
			int i = start;
			while (i < end) {
				int length = EmoticonInfo.matchAt(text, i);
				// A match running past end gets no span, so spans stay inside the range; the scan
				// then moves on by one character.
				if (length > 0 && i + length <= end) {
					Drawable drawable = EmoticonInfo.createDrawable();
					drawable.setBounds(0, 0, size, size);
					text.setSpan(new EmoticonSpan(drawable, text.subSequence(i, i + length).toString()), i, i + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i += length;
				} else {
					i++;
				}
			}
		}
		if ((flag & LINK) != 0) {
			// Links are looked for over the whole text, not only inside [start, end).
			Linkify.addLinks(text, Linkify.WEB_URLS);
		}
	}

	/**
	 * 一个表情的图片
	 */
	public static class EmoticonSpan extends ImageSpan {

		public EmoticonSpan(Drawable drawable, String text) {
			super(drawable, text, ImageSpan.ALIGN_BOTTOM);
		}
	}
}
