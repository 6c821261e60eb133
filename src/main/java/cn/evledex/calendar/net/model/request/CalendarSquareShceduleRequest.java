/*
 * Carries a calendar's labelId with page size and page number; the constructor takes count before
 * page, unlike CalendarSquareCalendarRequest.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取日历广场一个日历的日程, page从1起
 */
public class CalendarSquareShceduleRequest implements IContentRequest {

	private final int labelId;
	private final int count;
	private final int page;

	public CalendarSquareShceduleRequest(int labelId, int count, int page) {
		this.labelId = labelId;
		this.count = count;
		this.page = page;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("labelId", labelId, "count", count, "page", page);
	}
}
