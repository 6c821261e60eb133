package cn.evledex.library.parser.xml;

import android.util.Xml;

import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML parsers. parse gets an XmlPullParser at the start of the document and hands
 * it to parseInner standing on the root element's start tag.
 */
public abstract class XmlBaseParser<T extends ResultType> implements ResultParser<ResultType> {

	public static XmlPullParser createXmlPullParser(InputStream is) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		return parser;
	}

	@Override
	public T parse(Object data) throws Exception {
		XmlPullParser parser = (XmlPullParser) data;
		parser.nextTag();
		return parseInner(parser);
	}

	protected abstract T parseInner(XmlPullParser parser) throws IOException, XmlPullParserException;

	/**
	 * Skips the element the parser stands on, with everything inside it.
	 */
	protected void skipSubTree(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
}
