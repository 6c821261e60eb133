package cn.cj.recipient.helper;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Replaces characters that have an entry in a fixed table of 33 code points with named HTML
 * entities and copies the rest unchanged.
 */
public final class HtmlEscaper {
	/**
	 * Keys are appended in ascending order, which is the order SparseArray.append expects.
	 */
	private static final SparseArray<String> entities = new SparseArray<String>();

	static {
		entities.append(34, "&quot;"); // "
		entities.append(38, "&amp;"); // &
		entities.append(39, "&apos;"); // '
		entities.append(60, "&lt;"); // <
		entities.append(62, "&gt;"); // >
		entities.append(338, "&OElig;"); // capital ligature OE
		entities.append(339, "&oelig;"); // small ligature oe
		entities.append(352, "&Scaron;"); // capital S with caron
		entities.append(353, "&scaron;"); // small S with caron
		entities.append(376, "&Yuml;"); // capital Y with diaeresis
		entities.append(710, "&circ;"); // modifier letter circumflex accent
		entities.append(732, "&tilde;"); // small tilde
		entities.append(8194, "&ensp;"); // en space
		entities.append(8195, "&emsp;"); // em space
		entities.append(8201, "&thinsp;"); // thin space
		entities.append(8204, "&zwnj;");  // zero width non-joiner
		entities.append(8205, "&zwj;"); // zero width joiner
		entities.append(8206, "&lrm;"); // left-to-right mark
		entities.append(8207, "&rlm;"); // right-to-left mark
		entities.append(8211, "&ndash;"); // en dash
		entities.append(8212, "&mdash;"); // em dash
		entities.append(8216, "&lsquo;"); // left single quotation mark
		entities.append(8217, "&rsquo;"); // right single quotation mark
		entities.append(8218, "&sbquo;"); // single low-9 quotation mark
		entities.append(8220, "&ldquo;"); // left double quotation mark
		entities.append(8221, "&rdquo;"); // right double quotation mark
		entities.append(8222, "&bdquo;");  // double low-9 quotation mark
		entities.append(8224, "&dagger;"); // dagger
		entities.append(8225, "&Dagger;"); // double dagger
		entities.append(8240, "&permil;"); // per mille sign
		entities.append(8249, "&lsaquo;"); // single left-pointing angle quotation mark
		entities.append(8250, "&rsaquo;"); // single right-pointing angle quotation mark
		entities.append(8364, "&euro;"); // euro sign
	}

	/**
	 * Null or empty input gives "", and so does any exception during the loop. Example: "a<b & c"
	 * becomes "a&lt;b &amp; c".
	 */
	public static String escapeHtml(String s) {
		if (TextUtils.isEmpty(s)) return "";
		String htmlStr = "";
		StringBuffer sb = new StringBuffer();
		try {
			for(int i = 0; i < s.length(); i ++){
				// Works one UTF-16 unit at a time, so the two halves of a surrogate pair are
				// handled separately and, having no entries, are copied unchanged.
				String ch = s.substring(i,i+1);
				// characters from U+0391 to U+FFE5 are copied unescaped
				if(!ch.matches("[\u0391-\uFFE5]")){
					char[] charArr = ch.toCharArray();
					for(char chars:charArr){
						String json = entities.get(chars);
						if(TextUtils.isEmpty(json)){sb.append(chars);}
						else{sb.append(json);}
					}
				}else{
					sb.append(ch);
				}
			}
		} catch (Exception e) {
			return htmlStr;
		}
		htmlStr = sb.toString();
		return htmlStr;
	}
}
