/*
 * Builds the XML body that answers an invitation: seqNo as a string element and operation as an
 * int element. The operation value is passed through here with no check.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 回复邀请: operation 1 接受, 2 拒绝
 */
public class UpdateInviteStatusRequest implements IContentRequest {

	private final String seqNo;
	private final int operation;

	public UpdateInviteStatusRequest(String seqNo, int operation) {
		this.seqNo = seqNo;
		this.operation = operation;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo, "operation", operation);
	}
}
