package cn.evledex.calendar.net.model.request;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a request body: an "object" element holding one element per name and value, "int" for
 * numbers and "string" for text (null as empty). A list value becomes an "array" of objects, each
 * given as its own name and value pairs.
 */
public final class XmlObject {

	private XmlObject() {
	}

	public static String write(Object... pairs) throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xml.setOutput(writer);
		xml.startDocument("UTF-8", true);
		writeObject(xml, null, pairs);
		xml.endDocument();
		return writer.toString();
	}

	private static void writeObject(XmlSerializer xml, String name, Object[] pairs) throws IOException {
		xml.startTag(null, "object");
		if (name != null) {
			xml.attribute(null, "name", name);
		}
		for (int i = 0; i < pairs.length; i += 2) {
			String key = (String) pairs[i];
			Object value = pairs[i + 1];
			if (value instanceof List) {
				xml.startTag(null, "array").attribute(null, "name", key);
				for (Object item : (List<?>) value) {
					writeObject(xml, null, (Object[]) item);
				}
				xml.endTag(null, "array");
			} else {
				String tag = value instanceof Number ? "int" : "string";
				xml.startTag(null, tag).attribute(null, "name", key)
						.text(value == null ? "" : String.valueOf(value)).endTag(null, tag);
			}
		}
		xml.endTag(null, "object");
	}
}
