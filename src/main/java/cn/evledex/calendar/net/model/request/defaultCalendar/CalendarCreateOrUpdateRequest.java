/*
 * Builds the XML request body for creating or updating a calendar. The Builder collects gid,
 * labelName, color and description. build() copies these values into a new request.
 * fmtRequestToXmlString then writes them, after a fixed comeFrom, as children of a single object
 * element. Each child's tag names its type, int or string, and its name attribute carries the
 * field name.
 */
package cn.evledex.calendar.net.model.request.defaultCalendar;

import android.util.Xml;

import cn.evledex.calendar.net.model.request.IContentRequest;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 如果是update时，传相应的gid即可
 */
public class CalendarCreateOrUpdateRequest implements IContentRequest {

	/**
	 * No Builder field feeds this value, so every request sends the same fixed comeFrom text as an
	 * int element.
	 */
	private String comeFrom = String.valueOf(7);
	private String gid = "";
	private String labelName = "";
	private String color = "";
	private String description = "";
	
	/**
	 * Package-private, so callers obtain instances through Builder.build(). Because the values are
	 * copied here, setter calls made on the builder afterwards do not change a request that has
	 * already been built.
	 */
	CalendarCreateOrUpdateRequest(Builder builder) {
		this.gid = builder.gid;
		this.labelName = builder.labelName;
		this.color = builder.color;
		this.description = builder.description;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		// A new serializer and writer are made on each call, so repeated calls give identical text
		// for unchanged fields. startDocument with true adds standalone="yes" to the XML
		// declaration.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writerXml = new StringWriter();
		xmlSerializer.setOutput(writerXml);
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag(null, "object");
		xmlSerializer.startTag(null, "int").attribute("", "name", "comeFrom").text(comeFrom).endTag(null, "int");
		xmlSerializer.startTag(null, "string").attribute("", "name", "gid").text(gid).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "labelName").text(labelName).endTag(null, "string");
		// String.valueOf turns a null color or description into the text "null". gid and labelName
		// are passed to text() unchanged.
		xmlSerializer.startTag(null, "string").attribute("", "name", "color").text(String.valueOf(color)).endTag(null, "string");
		xmlSerializer.startTag(null, "string").attribute("", "name", "description").text(String.valueOf(description)).endTag(null, "string");
		xmlSerializer.endTag(null, "object");
		xmlSerializer.endDocument();
		return writerXml.toString();
	}

	public static class Builder {
		String gid = "";
		String labelName = "";
		String color = "";
		String description = "";

		/**
		 * All four values are required up front. The setters can replace them before build().
		 */
		public Builder(String gid,String labelName,String color,String description) {
			this.gid = gid;
			this.labelName = labelName;
			this.color = color;
			this.description = description;
		}
		
		public CalendarCreateOrUpdateRequest build() {
			return new CalendarCreateOrUpdateRequest(this);
		}

		public Builder setGid(String gid) {
			this.gid = gid;
			return this;
		}

		public Builder setLabelName(String labelName) {
			this.labelName = labelName;
			return this;
		}

		public Builder setColor(String color) {
			this.color = color;
			return this;
		}
		
		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public String getGid() {
			return gid;
		}

		public String getLabelName() {
			return labelName;
		}

		public String getColor() {
			return color;
		}
		
		public String getDescription() {
			return description;
		}

	}

}
