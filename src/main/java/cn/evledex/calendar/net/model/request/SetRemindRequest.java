/*
 * Holds reminder settings for another user's schedule in public fields that the caller fills
 * before sending. seqNo, from and beforeTime are written as strings and the four ints as int
 * elements; unset strings are written empty.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 设置别人的日程(邀请 1, 共享 2, 订阅 3, as from tells)在自己这里的提醒
 */
public class SetRemindRequest implements IContentRequest {

	public String seqNo;
	public String from;
	public int enable;
	public int beforeType;
	public String beforeTime;
	public int recMySms;
	public int recMyEmail;

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo, "from", from, "enable", enable, "beforeType", beforeType,
				"beforeTime", beforeTime, "recMySms", recMySms, "recMyEmail", recMyEmail);
	}
}
