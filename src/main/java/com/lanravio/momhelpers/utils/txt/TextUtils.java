/*
 * Small string helpers: shortening large counts to units of 万, deleting before an EditText cursor
 * so that an image span goes as one unit, and cutting the reply's own text out of a nested reply
 * string.
 */
package com.lanravio.momhelpers.utils.txt;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class TextUtils {

	/**
	 * 大数字显示：一万及以上显示为 x.x万
	 */
	public static String bigNumTextTransform(Context context, String num) {
		if (android.text.TextUtils.isEmpty(num)) {
			return "0";
		}
		long value;
		try {
			value = Long.parseLong(num.trim());
		} catch (NumberFormatException e) {
			// Non-numeric input is returned unchanged.
			return num;
		}
		if (value < 10000) {
			return String.valueOf(value);
		}
		// Counts in thousands and truncates: 12345 gives 12, shown as 1.2万; 19999 gives 19, shown
		// as 1.9万; 20000 gives 20, shown as 2万 with no decimal.
		long tenth = value / 1000;
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}

	/**
	 * 删除光标前的一个字符；光标前是表情时删除整个表情
	 */
	public static void backspace(EditText input) {
		Editable text = input.getText();
		int end = input.getSelectionEnd();
		int start = input.getSelectionStart();
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (end <= 0) {
			return;
		}
		// An image span ending right at the cursor is removed together with all its characters, so
		// an emoticon code is never left half-deleted.
		ImageSpan[] spans = text.getSpans(end, end, ImageSpan.class);
		for (ImageSpan span : spans) {
			if (text.getSpanEnd(span) == end) {
				int spanStart = text.getSpanStart(span);
				text.removeSpan(span);
				text.delete(spanStart, end);
				return;
			}
		}
		// Steps back one code point, so a surrogate pair is deleted as a whole.
		text.delete(Character.offsetByCodePoints(text, end, -1), end);
	}

	/**
	 * 回复的回复内容格式为 “回复内容&&被回复人昵称<>楼层<>被回复内容”，取出回复内容本身
	 */
	public static String getSecReplyContent(String content) {
		if (android.text.TextUtils.isEmpty(content)) {
			return "";
		}
		int index = content.indexOf("&&");
		String first = index >= 0 ? content.substring(0, index) : content;
		return first.replace("&lt;&gt;", "<>").replace("&amp;", "&");
	}
}
