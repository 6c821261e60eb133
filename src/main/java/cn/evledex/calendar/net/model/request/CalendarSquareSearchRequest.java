/*
 * Wraps one search keyword and writes it, unchanged, as the keyword field of the XML body.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 按关键字搜索日历广场
 */
public class CalendarSquareSearchRequest implements IContentRequest {

	private final String keyword;

	public CalendarSquareSearchRequest(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("keyword", keyword);
	}
}
