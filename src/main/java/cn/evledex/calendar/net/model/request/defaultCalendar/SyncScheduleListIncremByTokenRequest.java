/*
 * Builds the XML body of a paged incremental schedule sync. The body holds the fixed comeFrom, an
 * optional labelGid, the constant isPage and pageSize values, and the sync token. The constructor
 * normalizes null arguments to empty strings, and serialization uses that to decide which elements
 * appear.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import android.util.Xml;

import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.library.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 任务增量拉取
 */
public class SyncScheduleListIncremByTokenRequest implements IContentRequest {

	public String comeFrom = String.valueOf(7);
	private String labelGid = "";
	private String syncToken = "";

	/**
	 * A null or empty argument leaves its field at "", so neither field is ever null. Example:
	 * (null, "abc") gives labelGid "" and syncToken "abc".
	 */
	public SyncScheduleListIncremByTokenRequest(String labelGid, String syncToken) {
		if(!StringUtil.isNullOrEmpty(labelGid)) {
			this.labelGid = labelGid;
		}
		if(!StringUtil.isNullOrEmpty(syncToken)) {
			this.syncToken = syncToken;
		}
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writerXml = new StringWriter();
		xmlSerializer.setOutput(writerXml);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "object");
		xmlSerializer.startTag(null, "int").attribute("", "name", "comeFrom").text(comeFrom).endTag(null, "int");
		// labelGid is written only when non-empty. syncToken below is always written, as an empty
		// element when no token was given.
		if (!StringUtil.isNullOrEmpty(labelGid)) {
			xmlSerializer.startTag(null, "string").attribute("", "name", "labelGid").text(labelGid).endTag(null, "string");
		}
		// Every request asks for paging with a page size of 60. Both values are sent as string
		// elements, not int elements.
		xmlSerializer.startTag(null, "string").attribute("", "name", "isPage").text("1").endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "pageSize").text("60").endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "syncToken").text(syncToken).endTag(null, "string");
		xmlSerializer.endTag(null, "object");
		xmlSerializer.endDocument();
		return writerXml.toString();
	}

}
