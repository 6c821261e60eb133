/*
 * Turns Chinese text into pinyin, one lowercase syllable string per non-space character, and maps
 * a province name to its romanized name. A lazily created singleton loads three resources once: a
 * string array of syllables, a binary asset holding a two-byte syllable index for each CJK
 * character from 0x4E00 to 0x9FA5, and a text asset of overrides for characters with several
 * readings. toPinyinList checks the overrides first, then the binary index, and otherwise keeps
 * the character itself.
 */
package com.melteza.contacts.indexListView.pinyin;

import android.content.Context;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class PinyinConverter {

	/**
	 * Syllable strings; the index read from pinyinData selects one.
	 */
	private String[] pinyinTable = null;

	/**
	 * Two bytes per character counted from 0x4E00, high byte first.
	 */
	private byte[] pinyinData = null;

	/**
	 * Overrides keyed by the first token of each line, with the remaining readings joined by
	 * underscores.
	 */
	private HashMap<String, String> polyphoneMap = new HashMap<String, String>();

	private static PinyinConverter instance = null;

	/**
	 * 单例模式
	 * 
	 * @return PinyinConverter的实例化对象
	 */
	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter(M9.appContext);
		}
		return instance;
	}

	/**
	 * Returns the romanized name of the first province checked below whose name occurs in pro, or
	 * "quanguo" when pro is empty or contains none; for example, "广东省" gives "guangdong".
	 */
	public static String provinceToPinyin(String pro) {
		String s = "quanguo";
		if (!TextUtils.isEmpty(pro)) {
			if (pro.contains("安徽")) {
				s = "anhui";
			} else if (pro.contains("澳门")) {
				s = "aomen";
			} else if (pro.contains("北京")) {
				s = "beijing";
			} else if (pro.contains("重庆")) {
				s = "chongqing";
			} else if (pro.contains("福建")) {
				s = "fujian";
			} else if (pro.contains("甘肃")) {
				s = "gansu";
			} else if (pro.contains("广东")) {
				s = "guangdong";
			} else if (pro.contains("广西")) {
				s = "guangxi";
			} else if (pro.contains("贵州")) {
				s = "guizhou";
			} else if (pro.contains("海南")) {
				s = "hainan";
			} else if (pro.contains("河北")) {
				s = "hebei";
			} else if (pro.contains("黑龙江")) {
				s = "heilongjiang";
			} else if (pro.contains("河南")) {
				s = "henan";
			} else if (pro.contains("湖北")) {
				s = "hubei";
			} else if (pro.contains("湖南")) {
				s = "hunan";
			} else if (pro.contains("江苏")) {
				s = "jiangsu";
			} else if (pro.contains("江西")) {
				s = "jiangxi";
			} else if (pro.contains("吉林")) {
				s = "jilin";
			} else if (pro.contains("辽宁")) {
				s = "liaoning";
			} else if (pro.contains("内蒙古")) {
				s = "neimenggu";
			} else if (pro.contains("宁夏")) {
				s = "ningxia";
			} else if (pro.contains("青海")) {
				s = "qinghai";
			} else if (pro.contains("陕西")) {
				s = "shaanxi";
			} else if (pro.contains("山东")) {
				s = "shandong";
			} else if (pro.contains("上海")) {
				s = "shanghai";
			} else if (pro.contains("山西")) {
				s = "shanxi";
			} else if (pro.contains("四川")) {
				s = "sichuan";
			} else if (pro.contains("台湾")) {
				s = "taiwan";
			} else if (pro.contains("天津")) {
				s = "tianjin";
			} else if (pro.contains("香港")) {
				s = "xianggang";
			} else if (pro.contains("新疆")) {
				s = "xinjiang";
			} else if (pro.contains("西藏")) {
				s = "xizang";
			} else if (pro.contains("云南")) {
				s = "yunnan";
			} else if (pro.contains("浙江")) {
				s = "zhejiang";
			}
		}
		return s;
	}

	private PinyinConverter(Context context) {
		pinyinTable = context.getResources().getStringArray(R.array.pinyin);
		// On an IOException the trace is printed and construction continues, so the converter
		// keeps only what was loaded up to that point.
		try {
			InputStream is = context.getAssets().open("pinyin.dat");
			pinyinData = new byte[is.available()];
			is.read(pinyinData);
			is.close();
			loadPolyphones(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line is split on spaces: a line "X a b" stores X -> "a_b". A line with a single token
	 * stores nothing, and a later line with the same key replaces the earlier one.
	 */
	private void loadPolyphones(Context context) throws IOException {
		InputStream is = context.getAssets().open("duopinyin.txt");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				is));
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			int i = 0;
			String chinese = "";
			String pinyinstr = "";
			StringTokenizer tokenizer = new StringTokenizer(line, " ");
			while (tokenizer.hasMoreTokens()) {
				if (i == 0) {
					chinese = tokenizer.nextElement().toString();
				} else {
					pinyinstr += tokenizer.nextElement().toString() + "_";
					if (!tokenizer.hasMoreElements()) {
						if (pinyinstr.endsWith("_")) {
							pinyinstr = pinyinstr.substring(0,
									pinyinstr.length() - 1);
						}
						polyphoneMap.put(chinese, pinyinstr);
					}
				}
				i++;
			}
		}

		bufferedReader.close();
		is.close();
	}

	/**
	 * Returns one entry per character except spaces; null or empty input gives an empty list.
	 */
	public final ArrayList<String> toPinyinList(final String chinese) {
		ArrayList<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(chinese)) {
			return list;
		}
		char[] tempchars = chinese.toCharArray();

		for (int i = 0; i < tempchars.length; i++) {
			char curchar = tempchars[i];

			// 跳过空格
			if (curchar == ' ') {
				continue;
			}

			// 下划线替换为其他字符
			if (curchar == '_') {
				// The entry for an underscore is therefore this other character, not '_'.
				curchar = '\u3041';
			}

			// 转为拼音
			String temppinyin = null;
			// 多音词
			temppinyin = polyphoneMap.get(String.valueOf(curchar));

			if (null == temppinyin) {
				if (curchar < 0) {
					temppinyin = String.valueOf(curchar);
					temppinyin = temppinyin.toLowerCase();
				} else {
					// 汉字转为拼音
					if (curchar >= 0x4e00 && curchar <= 0x9fa5) {
						// Example: 0x4E01 gives offset 2, so bytes 2 and 3 form its index.
						int offset = (curchar - 0x4e00) * 2;
						int pinyinIndex = pinyinData[offset] * 256;
						// Java evaluates 7 * 128 first, and an int shift by 896 uses 896 mod 32 =
						// 0, so this adds the second byte's top bit unshifted. Together with the
						// next line, the second byte is added as 0..255; bytes 0x01, 0x85 give 256
						// + 0x80 + 0x05 = 389.
						pinyinIndex += (pinyinData[offset + 1] & 0x80) >> 7 * 128;
						pinyinIndex += pinyinData[offset + 1] & 0x7F;
						temppinyin = pinyinTable[pinyinIndex];
					} else {
						// 非汉字字符
						temppinyin = String.valueOf(curchar);
					}
					temppinyin = temppinyin.toLowerCase();
				}
			}
			list.add(temppinyin);
		}
		return list;
	}
}
