/*
 * Wraps an inviter's uin and writes it as the lone field of the XML body.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 查询邀请人在黑白名单中的位置
 */
public class GetBlackWhiteItemRequest implements IContentRequest {

	private final String uin;

	public GetBlackWhiteItemRequest(String uin) {
		this.uin = uin;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("uin", uin);
	}
}
