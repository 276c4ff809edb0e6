package com.lanravio.momhelpers.utils.txt;

import android.text.Editable;
import android.widget.EditText;

/**
 * 带表情的文字的编辑
 */
public class TextUtils {

	/**
	 * 删除光标前的一个字；光标前是表情时删除整个表情。有选中的文字时删除选中的文字。
	 */
	public static void backspace(EditText input) {
		Editable text = input.getText();
		int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		if (end < 0) {
			end = text.length();
			start = end;
		}
		if (start != end) {
			text.delete(start, end);
			return;
		}
		if (end == 0) {
			return;
		}
		int deleteFrom = end - 1;
		FansText.EmoticonSpan[] spans = text.getSpans(end - 1, end, FansText.EmoticonSpan.class);
		for (FansText.EmoticonSpan span : spans) {
			if (text.getSpanEnd(span) == end) {
				deleteFrom = text.getSpanStart(span);
				break;
			}
		}
		if (deleteFrom == end - 1 && deleteFrom > 0 && Character.isLowSurrogate(text.charAt(deleteFrom))
				&& Character.isHighSurrogate(text.charAt(deleteFrom - 1))) {
			deleteFrom--;
		}
		text.delete(deleteFrom, end);
	}

	/**
	 * 回复楼中楼时引用的内容：回复的内容写作"自己的回复&&被回复人<>楼层<>被回复的内容"（&和<>转义为&amp;和&lt;&gt;），
	 * 引用时只取自己的回复，并还原转义
	 */
	public static String getSecReplyContent(String content) {
		if (content == null) {
			return null;
		}
		int index = content.indexOf("&&");
		String own = index >= 0 ? content.substring(0, index) : content;
		return own.replace("&lt;&gt;", "<>").replace("&amp;", "&");
	}
}
