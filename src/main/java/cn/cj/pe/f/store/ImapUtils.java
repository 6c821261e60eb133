package cn.cj.pe.f.store;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date forms of IMAP responses, tried in turn by ImapList, and how its keys compare.
 */
final class ImapUtils {
	static final SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US);
	static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	static final SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.US);
	static final SimpleDateFormat dateFormat4 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);

	private ImapUtils() {
	}

	/** Keys compare as text, ignoring case; a list is never equal to a key. */
	static boolean isEqual(Object o, Object key) {
		return o instanceof String && key != null && ((String) o).equalsIgnoreCase(key.toString());
	}
}
