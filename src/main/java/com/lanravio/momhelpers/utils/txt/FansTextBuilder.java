/*
 * Editable counterpart of FansText. After every replace, which typing, pasting and deleting all go
 * through, it drops all emoticon spans and runs FansText.parse over the whole text again. The
 * factory lets an EditText build its content as this class, so emoticons show while typing.
 */
package com.lanravio.momhelpers.utils.txt;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * 可编辑的带表情的文字：输入或插入表情写法时显示成表情图片
 */
public class FansTextBuilder extends SpannableStringBuilder {

	/**
	 * 输入框用的Editable工厂：输入框里的表情显示成图片
	 */
	public static final Editable.Factory EMOCTATION_FACORY = new Editable.Factory() {

		@Override
		public Editable newEditable(CharSequence source) {
			return new FansTextBuilder(source, FansText.EMOCTATION);
		}
	};

	private final int flag;

	/**
	 * @param flag FansText.EMOCTATION、FansText.LINK的组合
	 */
	public FansTextBuilder(CharSequence source, int flag) {
		super(source == null ? "" : source);
		this.flag = flag;
		FansText.parse(this, flag, 0, length(), FansText.DEFAULT_EMOTICON_SIZE);
	}

	@Override
	public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
		super.replace(start, end, tb, tbstart, tbend);
		if (flag != 0) {
			// 重新找出全部表情：删改可能拆开或拼成表情写法
			FansText.EmoticonSpan[] spans = getSpans(0, length(), FansText.EmoticonSpan.class);
			for (FansText.EmoticonSpan span : spans) {
				removeSpan(span);
			}
			// Only emoticons are parsed again, so a LINK flag given to the constructor does not
			// add links again after an edit.
			FansText.parse(this, flag & FansText.EMOCTATION, 0, length(), FansText.DEFAULT_EMOTICON_SIZE);
		}
		return this;
	}

	/**
	 * 纯文字：表情按写法（如"/微笑"）输出
	 */
	public String toPlainText() {
		// Spans only overlay the characters, so the string still holds the emoticon codes.
		return toString();
	}
}
