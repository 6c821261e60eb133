/*
 * Wraps the labelId of a calendar shared to the user and writes it as the lone XML field.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 退出共享给我的日历
 */
public class DelShareLabelRequest implements IContentRequest {

	private final String labelId;

	public DelShareLabelRequest(String labelId) {
		this.labelId = labelId;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId);
	}
}
