/*
 * Builds the XML body of a delete request. The constructor joins the given gids into one
 * comma-separated string. fmtRequestToXmlString writes that string as a single gid element beside
 * the fixed comeFrom.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import android.util.Xml;

import cn.evledex.calendar.net.model.request.IContentRequest;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 任务，任务列表删除
 */
public class CalendarOrScheduleDeleteRequest implements IContentRequest {

	public String comeFrom = String.valueOf(7);
	private String mGidArrayStr;

	public CalendarOrScheduleDeleteRequest(List<String> gidList) {
		mGidArrayStr = buildGidArray(gidList);
	}

	/**
	 * Example: ["a", "b", "c"] becomes "a,b,c", and ["a"] becomes "a". A null or empty list gives
	 * "", and the gid element is still written, with empty text. A null entry is appended by
	 * StringBuffer as the text "null".
	 */
	private String buildGidArray(List<String> gidList) {
		if (gidList == null || gidList.size() == 0)
			return "";
		String resString = "";
		StringBuffer sb = new StringBuffer();
		for (String gid : gidList) {
			sb.append(gid).append(",");
		}
		resString = sb.toString();
		// For any non-empty list the loop leaves exactly one trailing comma, and this step removes
		// it.
		if (resString.endsWith(",")) {
			resString = resString.substring(0, resString.length() - 1);
		}
		return resString;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writerXml = new StringWriter();
		xmlSerializer.setOutput(writerXml);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "object");
		xmlSerializer.startTag(null, "int").attribute("", "name", "comeFrom").text(comeFrom).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "gid").text(mGidArrayStr).endTag(null, "string");
		xmlSerializer.endTag(null, "object");
		xmlSerializer.endDocument();
		return writerXml.toString();
	}

}
