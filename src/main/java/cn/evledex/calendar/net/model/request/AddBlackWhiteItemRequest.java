/*
 * Holds an inviter's uin and the list type, and writes them as the XML fields uin and type through
 * XmlObject.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 把邀请人加入白名单(1)或黑名单(2)
 */
public class AddBlackWhiteItemRequest implements IContentRequest {

	private final String uin;
	private final int type;

	public AddBlackWhiteItemRequest(String uin, int type) {
		this.uin = uin;
		this.type = type;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("uin", uin, "type", type);
	}
}
