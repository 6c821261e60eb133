/*
 * Reads a login-authentication XML reply with an XmlPullParser, filling a UserLoginAuthResponse
 * from the children of a "responsedata" element. The pull parser must already sit on a start tag,
 * and unrecognized elements are passed to skipSubTree.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserLoginAuthResponse;
import cn.evledex.library.parser.xml.XmlBaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserLoginAuthParser extends XmlBaseParser<UserLoginAuthResponse> {

	public static String TAG = UserLoginAuthParser.class.getSimpleName();

	@Override
	protected UserLoginAuthResponse parseInner(XmlPullParser parser)
			throws IOException, XmlPullParserException {

		UserLoginAuthResponse response = null;
		int eventType = parser.getEventType();

		// Walks start tags in turn. On "responsedata" the response is created and nextTag moves to
		// its first child. After each child, nextText ends on that child's end tag, so nextTag
		// reaches the next child. The closing "responsedata" tag ends the loop. If the current
		// event is not a start tag, null is returned.
		while (eventType == XmlPullParser.START_TAG) {
			String tagName = parser.getName();

			// The response must be created before any child tag is read; a child met first would
			// find response still null.
			if ("responsedata".equals(tagName)) {
				response = new UserLoginAuthResponse();

			} else if ("account".equals(tagName)) {
				response.account = parser.nextText();

			} else if ("returncode".equals(tagName)) {
				response.result = parser.nextText();

			} else if ("realSid".equals(tagName)) {
				response.realSid = parser.nextText();

			} else if ("mailSid".equals(tagName)) {
				response.rmkey = parser.nextText();
				
			} else if ("partId".equals(tagName)) {
				response.partId = parser.nextText();

			} else {
				skipSubTree(parser);
			}
			eventType = parser.nextTag();
		}

		return response;
	}

}
