/*
 * Has no fields; its XML body holds only the fixed comeFrom value 7.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取未读日程消息条数
 */
public class MessageCountRequest implements IContentRequest {


	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("comeFrom", 7);
	}
}
