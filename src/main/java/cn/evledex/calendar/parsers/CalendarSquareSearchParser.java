package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.LabelsSearchResponse;

/**
 * 日历广场搜索: var is the array of calendars found.
 */
public class CalendarSquareSearchParser extends ReplyParser<LabelsSearchResponse> {

	public CalendarSquareSearchParser() {
		super(LabelsSearchResponse.class, "labels");
	}
}
