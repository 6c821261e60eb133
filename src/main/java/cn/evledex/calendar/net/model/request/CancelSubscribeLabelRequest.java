/*
 * Wraps the labelId of a subscribed calendar and writes it as the lone field of the XML body.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 取消订阅日历
 */
public class CancelSubscribeLabelRequest implements IContentRequest {

	private final String labelId;

	public CancelSubscribeLabelRequest(String labelId) {
		this.labelId = labelId;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId);
	}
}
