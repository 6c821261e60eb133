/*
 * Builds the XML body for schedules within a date range. Both dates are sent as string elements
 * exactly as given, and a null date is written as an empty element.
 */
package cn.evledex.calendar.net.model.request;

import java.io.IOException;

/**
 * 获取一段时间内的日程, 日期为"yyyy-MM-dd"
 */
public class RecentCalendarListRequest implements IContentRequest {

	private final String startDate;
	private final String endDate;

	public RecentCalendarListRequest(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public String fmtRequestToXmlString() throws IOException {
		return XmlObject.write("startDate", startDate, "endDate", endDate);
	}
}
