/*
 * Builds the XML body of a list-fetch request. The body always holds the fixed comeFrom value and,
 * when non-empty, a type taken from the LabelType given to the constructor.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import android.util.Xml;

import cn.evledex.calendar.app.defaultCalendar.LabelType;
import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.library.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 拉取任务列表
 */
public class CalendarListFetchFullRequest implements IContentRequest {

	public String comeFrom = String.valueOf(7);
	private String type;
	public CalendarListFetchFullRequest(LabelType labelType) {
		// The label's value is read once here. A null labelType throws NullPointerException at
		// this line.
		this.type = labelType.getValue();
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writerXml = new StringWriter();
		xmlSerializer.setOutput(writerXml);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "object");
		xmlSerializer.startTag(null, "int").attribute("", "name", "comeFrom").text(comeFrom).endTag(null, "int");
		// When the type is null or empty, the type element is left out entirely, so the object
		// holds only comeFrom.
		if (!StringUtil.isNullOrEmpty(type)) {
			xmlSerializer.startTag(null, "int").attribute("", "name", "type").text(type).endTag(null, "int");
		}
		xmlSerializer.endTag(null, "object");
		xmlSerializer.endDocument();
		return writerXml.toString();
	}

}
