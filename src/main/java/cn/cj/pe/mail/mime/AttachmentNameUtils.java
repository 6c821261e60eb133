package cn.cj.pe.mail.mime;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.cj.pe.f.store.AttachmentPart;
import cn.cj.pe.f.store.AttachmentStorage;
import cn.cj.pe.mail.MailFolder;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.MailListener;
import cn.cj.pe.mail.Message2;
import cn.cj.recipient.M9;
import cn.cj.recipient.helper.CursorUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeUtility;

/**
 * Header values and parameters of parts (Content-Type, Content-Disposition), and the file names
 * attachments are stored and shown under.
 */
public class AttachmentNameUtils {

	/** Removes header folding: line breaks followed by white space. */
	public static String unfold(String s) {
		return s == null ? null : s.replaceAll("\r|\n", "");
	}

	/** Decodes encoded words such as =?UTF-8?B?...?= in an unfolded header. */
	public static String decodeValue(String s) {
		if (s == null) return null;
		try {
			return MimeUtility.decodeText(unfold(s));
		} catch (UnsupportedEncodingException e) {
			return unfold(s);
		}
	}

	public static String decodeParams(String header) { return decodeValue(header); }

	/** The value before the first ';', e.g. "attachment" of "attachment; filename=a.txt". */
	public static String getHeaderValue(String header) {
		if (header == null) return null;
		int i = header.indexOf(';');
		return unfold(i < 0 ? header : header.substring(0, i)).trim();
	}

	/**
	 * A parameter of a header, unquoted and decoded (encoded words and RFC 2231 values); with a
	 * null name the header value itself. Null when absent.
	 */
	public static String getParameter(String header, String name) {
		if (header == null) return null;
		List<String> parts = splitParams(unfold(header));
		if (name == null) return parts.get(0).trim();
		for (int i = 1; i < parts.size(); i++) {
			String p = parts.get(i);
			int eq = p.indexOf('=');
			if (eq < 0) continue;
			String key = p.substring(0, eq).trim();
			String value = p.substring(eq + 1).trim();
			if (key.equalsIgnoreCase(name)) return decodeValue(unquote(value));
			if (key.equalsIgnoreCase(name + "*")) return decodeExtended(unquote(value));
		}
		return null;
	}

	public static String getParam(String header, String name) { return getParameter(header, name); }

	/** The name parameter of a header, or the fallback when it has none. */
	public static String decodeParam(String header, String fallback) {
		String name = getParameter(header, "name");
		return TextUtils.isEmpty(name) ? fallback : name;
	}

	public static String resolveName(String contentType, String fallback) {
		return decodeParam(contentType, fallback);
	}

	private static List<String> splitParams(String header) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < header.length(); i++) {
			char c = header.charAt(i);
			if (c == '"') quoted = !quoted;
			if (c == ';' && !quoted) {
				parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		parts.add(sb.toString());
		return parts;
	}

	private static String unquote(String s) {
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).replace("\\\"", "\"") : s;
	}

	// charset'language'percent-encoded text
	private static String decodeExtended(String s) {
		int a = s.indexOf('\'');
		int b = a < 0 ? -1 : s.indexOf('\'', a + 1);
		if (b < 0) return s;
		try {
			return URLDecoder.decode(s.substring(b + 1).replace("+", "%2B"), a == 0 ? "UTF-8" : s.substring(0, a));
		} catch (Exception e) {
			return s;
		}
	}

	/** Replaces the characters file systems refuse. */
	public static String sanitizeFileName(String name) {
		return name == null ? "noname" : CursorUtils.sanitizeFileName(name);
	}

	/** The text after the last '.', lower case, or null. */
	public static String getExtension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? null : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static String getExtensionForMimeType(String mimeType) {
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}

	/**
	 * The type to open an attachment with: the given one, unless it is missing or generic, then
	 * the one its file name's extension stands for.
	 */
	public static String getViewMimeType(String mimeType, String fileName) {
		if (mimeType != null && !mimeType.equalsIgnoreCase("application/octet-stream")) return mimeType.toLowerCase(Locale.US);
		String byName = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
		return byName != null ? byName : "application/octet-stream";
	}

	/** Whether the type matches the pattern, which may end in "*", e.g. "image/*". */
	public static boolean mimeTypeMatches(String mimeType, String pattern) {
		if (mimeType == null || pattern == null) return false;
		String regex = pattern.replaceAll("\\*", "\\.\\*");
		return mimeType.toLowerCase(Locale.US).matches(regex.toLowerCase(Locale.US));
	}

	public static boolean mimeTypeMatches(String mimeType, String[] patterns) {
		for (String pattern : patterns) {
			if (mimeTypeMatches(mimeType, pattern)) return true;
		}
		return false;
	}

	/** The name with the type's extension added when it has none. */
	public static String buildFileName(String mimeType, String name) {
		String ext = getExtensionForMimeType(mimeType);
		return getExtension(name) != null || ext == null ? name : name + "." + ext;
	}

	/** Where an attachment of that name and type is saved for opening. */
	public static String resolvePath(String mimeType, String fileName) {
		File dir = AttachmentStorage.getInstance(M9.app).getDirectory();
		return new File(dir, sanitizeFileName(buildFileName(mimeType, fileName))).getPath();
	}

	/** Cached copies are named by size and name, so a changed attachment gets a new file. */
	public static String getCacheFileName(int size, String fileName) {
		return size + "_" + sanitizeFileName(fileName);
	}

	/**
	 * The attachment parts of a message, found at any depth of its body.
	 */
	public static MailFolder parseMessage(Message2 message) {
		Multipart result = new Multipart();
		for (MailItem part : findParts(message)) {
			if (part instanceof AttachmentPart) result.addPart(part);
		}
		return result;
	}

	/**
	 * The parts at the leaves of the part's body tree, in order; the part itself when its body is
	 * not a multipart.
	 */
	public static List<MailItem> findParts(MailItem part) {
		List<MailItem> result = new ArrayList<MailItem>();
		MailListener body = part.getBody();
		if (body instanceof MailFolder) {
			for (MailItem child : ((MailFolder) body).parts) result.addAll(findParts(child));
		} else {
			result.add(part);
		}
		return result;
	}
}
