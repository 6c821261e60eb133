/*
 * Holds a calendar's labelId and a notify flag; isNotify is public, so it can change after
 * construction until the body is written.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 删除日历; isNotify为1时通知共享人
 */
public class DelLabelRequest implements IContentRequest {

	private final String labelId;
	public int isNotify;

	public DelLabelRequest(String labelId, int isNotify) {
		this.labelId = labelId;
		this.isNotify = isNotify;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId, "isNotify", isNotify);
	}
}
