/*
 * Builds the XML body that asks for one schedule message. The body holds a single string element
 * named seqNo, written through XmlObject.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取一条日程消息的详情
 */
public class MessageDetailRequest implements IContentRequest {

	private final String seqNo;

	public MessageDetailRequest(String seqNo) {
		this.seqNo = seqNo;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo);
	}
}
