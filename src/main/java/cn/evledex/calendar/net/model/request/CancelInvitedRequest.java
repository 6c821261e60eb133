/*
 * Wraps the seqNo of an invited schedule and writes it as the lone XML field.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 取消别人邀请的日程
 */
public class CancelInvitedRequest implements IContentRequest {

	private final String seqNo;

	public CancelInvitedRequest(String seqNo) {
		this.seqNo = seqNo;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo);
	}
}
