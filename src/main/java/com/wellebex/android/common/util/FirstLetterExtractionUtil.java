/*
 * Reduces Chinese text to pinyin initials one character at a time, using pinyin4j.
 */
package com.wellebex.android.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字首字母提取
 */
public class FirstLetterExtractionUtil {

	/**
	 * Each Chinese character becomes the first letter of its first pinyin reading; other
	 * characters are kept. null gives "".
	 */
	public static String cn2py(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder letters = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// A null or empty array means the character has no reading, as with Latin letters and
			// digits, so c itself is appended.
			letters.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return letters.toString();
	}
}
