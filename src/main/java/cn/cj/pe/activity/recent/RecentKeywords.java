/*
 * Keeps one shared, synchronized list of recent keywords, appending unseen ones and trimming the
 * oldest.
 */
package cn.cj.pe.activity.recent;

import java.util.ArrayList;

public final class RecentKeywords {
	private static ArrayList<String> keywords = new ArrayList<String>();

	public static synchronized ArrayList<String> getKeywords() {
		return keywords;
	}

	public static synchronized void addKeyword(String keyword) {
		// Trimming runs before the duplicate check, so the list tops out at eleven entries, and a
		// repeated keyword can still drop the oldest one.
		if (keywords.size() > 10) {
			keywords.remove(0);
		}
		if (!keywords.contains(keyword)) {
			keywords.add(keyword);
		}

	}

	public static synchronized void removeKeywords(ArrayList<String> list) {
		keywords.removeAll(list);

	}

}
