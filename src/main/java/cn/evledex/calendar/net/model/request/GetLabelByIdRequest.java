/*
 * Wraps one labelId and writes it as the lone field of the XML body for the detail lookup.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取日历详情
 */
public class GetLabelByIdRequest implements IContentRequest {

	private final String labelId;

	public GetLabelByIdRequest(String labelId) {
		this.labelId = labelId;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId);
	}
}
