/*
 * Carries a category seqNo with the page number and page size, all ints, and writes them as XML
 * fields in that order.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取日历广场一个分类下的日历, page从1起
 */
public class CalendarSquareCalendarRequest implements IContentRequest {

	private final int seqNo;
	private final int page;
	private final int count;

	public CalendarSquareCalendarRequest(int seqNo, int page, int count) {
		this.seqNo = seqNo;
		this.page = page;
		this.count = count;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("seqNo", seqNo, "page", page, "count", count);
	}
}
