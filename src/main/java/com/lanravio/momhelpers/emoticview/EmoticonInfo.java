/*
 * Describes one emoticon by its position in NAMES. It gives the emoticon's slash-prefixed text
 * form, inserts that text into an EditText at the cursor, and finds such text forms inside a
 * string. Every emoticon's image is the same flat placeholder colour.
 */
package com.lanravio.momhelpers.emoticview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.widget.EditText;

/**
 * 一个系统表情。表情在文字里写作"/"加表情名，如"/微笑"，显示时换成表情图片（目前是空白的占位图）。
 */
public class EmoticonInfo {

	/** 表情在文字里的前缀 */
	public static final char PREFIX = '/';

	/** 系统表情的名字，按面板上的顺序 */
	public static final String[] NAMES = { "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐", "偷笑", "可爱", "白眼", "傲慢", "饥饿",
			"困", "惊恐", "流汗", "憨笑", "大兵", "奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见",
			"擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠", "鄙视", "委屈", "快哭了", "阴险", "亲亲",
			"吓", "可怜", "玫瑰", "爱心", "心碎", "蛋糕", "强", "弱", "握手", "胜利", "抱拳", "OK" };

	/** 表情图片的占位颜色 */
	private static final int PLACEHOLDER_COLOR = 0xFFF0F0F0;

	/**
	 * Index into NAMES, not checked here; a value outside the array makes getName, getText and
	 * send throw ArrayIndexOutOfBoundsException.
	 */
	private final int index;

	public EmoticonInfo(int index) {
		this.index = index;
	}

	public String getName() {
		return NAMES[index];
	}

	/**
	 * 表情在文字里的写法
	 */
	public String getText() {
		// Adding a char to a String concatenates them, so the index of "OK" gives "/OK".
		return PREFIX + NAMES[index];
	}

	public Drawable getDrawable(Context context) {
		// context is not used, and each call returns a new placeholder drawable.
		return createDrawable();
	}

	/**
	 * 把表情插入到输入框的光标处（替换选中的文字）
	 */
	public void send(Context context, EditText input) {
		Editable editable = input.getText();
		// min and max handle a selection made backwards, and the clamp to 0 turns a missing
		// selection (-1) into position 0.
		int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
		int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
		String text = getText();
		editable.replace(start, end, text);
		// Puts the cursor right after the inserted text, e.g. inserting "/OK" at position 2 leaves
		// the cursor at 5; min keeps it within the text.
		input.setSelection(Math.min(start + text.length(), editable.length()));
	}

	/**
	 * text在start处的表情写法的长度，不是表情时为0。多个表情名都能匹配时取最长的。
	 */
	public static int matchAt(CharSequence text, int start) {
		// Returns 0 unless start lies inside text and holds the '/' prefix.
		if (start >= text.length() || text.charAt(start) != PREFIX) {
			return 0;
		}
		int matched = 0;
		for (String name : NAMES) {
			int length = name.length() + 1;
			// Names no longer than the best match so far are skipped, and the bounds check keeps a
			// name from reading past the end of text, e.g. text "x/OK" at start 1 matches "OK" and
			// returns 3.
			if (length > matched && start + length <= text.length()) {
				boolean same = true;
				for (int i = 0; i < name.length(); i++) {
					if (text.charAt(start + 1 + i) != name.charAt(i)) {
						same = false;
						break;
					}
				}
				if (same) {
					matched = length;
				}
			}
		}
		return matched;
	}

	/**
	 * 表情图片（空白的占位图）
	 */
	public static Drawable createDrawable() {
		// ColorDrawable has no intrinsic size, so whoever draws it must set its bounds first.
		return new ColorDrawable(PLACEHOLDER_COLOR);
	}
}
