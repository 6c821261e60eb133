/*
 * Decides whether a search string appears as a contiguous run inside a target string, letting a
 * Korean initial-consonant jamo in the search string stand for any Hangul syllable in the target
 * that begins with that consonant. It is one static method with no state; the jamo table is only
 * read.
 */
package com.melteza.contacts.indexListView.pinyin;

/**
 * 韩文初声匹配器，用于韩文搜索过滤
 */
public final class KoreanInitialMatcher {

	/**
	 * The nineteen initial consonants in standard Unicode order, so an index computed from a
	 * syllable lands on that syllable's own initial.
	 */
	private static final char[] INITIALS = { 0x3131, 0x3132, 0x3134, 0x3137,
			0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147,
			0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

	/**
	 * 声母匹配
	 * 
	 * @param destStr
	 *            需要被匹配的字符串
	 * @param srcStr
	 *            要匹配的字符串
	 * @return 匹配结果，true：destStr匹配srcStr ；false，未匹配
	 */
	public static boolean matchInitials(final String destStr,
			final String srcStr) {
		if (destStr == null || srcStr == null) {
			return false;
		}
		// dest长度比src短则放弃比较
		if (srcStr.length() > destStr.length()) {
			return false;
		}
		int i = 0, j = 0;
		do {
			char c = destStr.charAt(i);
			int code = (int) c;
			// dest当前字符是韩文音节时，先尝试按初声匹配
			if (code >= 0xAC00 && code <= 0xD7A3) {
				char cc = srcStr.charAt(j);
				boolean found = false;
				// 判断src当前字符是否为韩文初声
				for (char temp : INITIALS) {
					if (cc == temp) {
						found = true;
						break;
					}
				}
				// Hangul syllables run 588 per initial (21 vowels times 28 finals), so (c -
				// 0xAC00) / 588 picks the initial; for 0xAE4C, 588 / 588 = 1 selects INITIALS[1].
				if (found) {
					// 音节的初声与src当前字符相同
					if (srcStr.charAt(j) != destStr.charAt(i)
							&& INITIALS[(destStr.charAt(i) - 0xAC00) / 588] == srcStr
									.charAt(j)) {
						i++;
						j++;
					} else {
						// After part of src has matched, a mismatch ends the scan with no restart;
						// before that, this target char is skipped.
						if (j > 0) {
							break;
						}
						i++;
					}
					continue;
				}
			}

			if (srcStr.charAt(j) == destStr.charAt(i)) {
				j++;
				i++;
			} else {
				// 如果比较的src字符串在首字母之后就不连续了，那就说明没有找到
				if (j > 0) {
					break;
				}
				// 如果首字母都没有匹配上，就下一个
				i++;
			}
		} while (i < destStr.length() && j < srcStr.length());

		// True only when every src char was consumed before dest ran out.
		return (j == srcStr.length());
	}
}
