/*
 * Wraps a mail's mid and writes it as the lone field of the XML body.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取邮件重要日程
 */
public class GetMailCalendarRequest implements IContentRequest {

	private final String mid;

	public GetMailCalendarRequest(String mid) {
		this.mid = mid;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("mid", mid);
	}
}
