/*
 * Turns Chinese text into uppercase pinyin through the shared converter, either as the full joined
 * spelling or as the first letter of each character's syllable.
 */
package com.melteza.contacts.indexListView.pinyin;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * 汉字转拼音的工具类
 */
@SuppressLint("DefaultLocale")
public final class PinyinUtils {
	
	/**
	 * 将一个汉字字符串转拼音
	 * 
	 * @param chineseStr
	 *            需要转换的汉字字符串
	 * @return 转换后的拼音
	 * 
	 */
	public static String toPinyin(final String chineseStr) {
		// Joins the syllables with no separator; syllables "zhang" and "san" yield "ZHANGSAN".
		ArrayList<String> pinyinList = PinyinConverter.getInstance().toPinyinList(
				chineseStr);
		StringBuilder sb = new StringBuilder();
		if (null != pinyinList && pinyinList.size() > 0) {
			for (String str : pinyinList) {
				sb.append(str);
			}
		}
		return sb.toString().toUpperCase();
	}

	public static String toPinyinInitials(final String chineseStr) {
		ArrayList<String> pinyinList = PinyinConverter.getInstance().toPinyinList(
				chineseStr);
		StringBuilder sb = new StringBuilder();
		if (null != pinyinList && pinyinList.size() > 0) {
			for (String str : pinyinList) {
				// An entry with no first character is skipped rather than failing the whole
				// result.
				try {
					sb.append(str.charAt(0));
				} catch (Exception e) {
				}
			}
		}
		return sb.toString().toUpperCase();
	}
}
