/*
 * Builds the XML body for one page of schedule messages. Both pageIndex and the fixed page size
 * are sent as int elements.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取日程消息列表的一页, pageIndex从1起
 */
public class MessageListRequest implements IContentRequest {

	/**
	 * This value is sent as pageSize with every request, so each page asks for at most 20
	 * messages.
	 */
	private static final int PAGE_SIZE = 20;
	private final int pageIndex;

	public MessageListRequest(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("pageIndex", pageIndex, "pageSize", PAGE_SIZE);
	}
}
