/*
 * Builds the XML body that subscribes to a square calendar. It sends labelId and then lid as two
 * string elements.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 订阅日历广场的日历
 */
public class SubscribeLabelRequest implements IContentRequest {

	private final String labelId;
	private final String lid;

	public SubscribeLabelRequest(String labelId, String lid) {
		this.labelId = labelId;
		this.lid = lid;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId, "lid", lid);
	}
}
