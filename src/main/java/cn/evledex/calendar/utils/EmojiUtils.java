package cn.evledex.calendar.utils;

import android.content.Context;

/**
 * Finds emoji in text. parseEmoji marks each one as "[e]" + its code point in hex + "[/e]", so
 * "开会😀" becomes "开会[e]1f600[/e]"; the server cannot store emoji.
 */
public class EmojiUtils {

	private static EmojiUtils sInstance;

	private EmojiUtils() {
	}

	public static synchronized EmojiUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EmojiUtils();
		}
		return sInstance;
	}

	static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF) || (cp >= 0xFE00 && cp <= 0xFE0F);
	}

	public String parseEmoji(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (isEmoji(cp)) {
				sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
