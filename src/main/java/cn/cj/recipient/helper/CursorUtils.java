package cn.cj.recipient.helper;

import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import cn.cj.recipient.M9;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Small helpers of the mail code: closing cursors, subjects, file names and text.
 */
public final class CursorUtils {
	/** Reply and forward prefixes, repeated or with a count, e.g. "Re: Fwd[2]: 回复：". */
	private static final Pattern SUBJECT_PREFIX = Pattern.compile(
			"^\\s*((re|fw|fwd|aw|wg|答复|回复|转发)\\s*(\\[\\d+\\])?\\s*[:：]\\s*)+", Pattern.CASE_INSENSITIVE);

	private CursorUtils() {
	}

	public static void close(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				// closing is best effort
			}
		}
	}

	public static void closeQuietly(Cursor cursor) { close(cursor); }

	public static void closeCursor(Cursor cursor) { close(cursor); }

	/** The subject without leading reply and forward prefixes. */
	public static String stripSubjectPrefix(String subject) {
		return subject == null ? null : SUBJECT_PREFIX.matcher(subject).replaceFirst("").trim();
	}

	public static String normalizeSubject(String subject) { return stripSubjectPrefix(subject); }

	/** The text of an HTML body, without what its style, script and title elements hold. */
	public static String htmlToText(String html) {
		return Html.fromHtml(html, null, new HiddenElementTagHandler((byte) 0)).toString();
	}

	public static String cleanSubject(String subject) { return stripSubjectPrefix(subject); }

	public static String[] copyOf(String[] array, int length) {
		return Arrays.copyOf(array, length);
	}

	public static String join(String[] parts, char separator) {
		return parts == null ? null : TextUtils.join(String.valueOf(separator), parts);
	}

	/** Whether both are null or equal, ignoring case. */
	public static boolean matches(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean hasText(TextView view) {
		return view != null && view.getText() != null && view.getText().toString().trim().length() > 0;
	}

	public static String sanitizeFileName(String name) {
		return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
	}

	/**
	 * A file of that name in the folder that does not exist yet: "a.jpg", else "a-1.jpg", "a-2.jpg"…
	 */
	public static File createUniqueFile(File dir, String fileName) {
		File file = new File(dir, fileName);
		int dot = fileName.lastIndexOf('.');
		String base = dot < 0 ? fileName : fileName.substring(0, dot);
		String ext = dot < 0 ? "" : fileName.substring(dot);
		for (int i = 1; file.exists(); i++) file = new File(dir, base + "-" + i + ext);
		return file;
	}

	/** The handler of the main thread. */
	public static Handler getHandler() {
		return M9.handler;
	}
}
