package com.dalnorix.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 拼音工具
 */
public class PinYinUtil {
	private static final String TAG = "PinYinUtil";

	/**
	 * The first letter of the pinyin of every Chinese character (the first reading of a
	 * character with several), other characters as they are: "刘德华" -> "ldh", "CCTV新闻" ->
	 * "CCTVxw". null gives "".
	 */
	public static String getFirstSpell(String chinese) {
		if (chinese == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] spells = null;
			if (c > 128) {
				try {
					spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					Logger.e(TAG, "getFirstSpell " + e);
				}
			}
			if (spells != null && spells.length > 0 && spells[0].length() > 0) {
				sb.append(spells[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
