/*
 * Serializes a MailEvent into the XML body that stores a mail reminder. All nine fields are
 * written in a fixed order: text as string elements, and the two long times and three flags as int
 * elements.
 */
package cn.evledex.calendar.net.model.request;

import cn.evledex.calendar.net.model.type.MailEvent;

import java.io.IOException;

/**
 * 新增或修改邮件重要日程
 */
public class PutMailCalendarRequest implements IContentRequest {

	private final MailEvent mailEvent;

	public PutMailCalendarRequest(MailEvent mailEvent) {
		this.mailEvent = mailEvent;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		MailEvent e = mailEvent;
		return XmlObject.write("mid", e.getMid(), "title", e.getTitle(), "content", e.getContent(),
				"dtStart", e.getDtStart(), "dtEnd", e.getDtEnd(), "recMobile", e.getRecMobile(),
				"enable", e.getEnable(), "recMySms", e.getRecMySms(), "recMyEmail", e.getRecMyEmail());
	}
}
