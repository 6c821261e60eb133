/*
 * Wraps one comma-separated seqNos string and writes it whole as a single XML field.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 删除日程消息, seqNos以逗号分隔
 */
public class DelMessageRequest implements IContentRequest {

	private final String seqNos;

	public DelMessageRequest(String seqNos) {
		this.seqNos = seqNos;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNos", seqNos);
	}
}
