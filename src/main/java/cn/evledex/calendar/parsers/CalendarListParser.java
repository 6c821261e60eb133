package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.CalendarListResponse;

/**
 * 日程列表: var is the array of schedules.
 */
public class CalendarListParser extends ReplyParser<CalendarListResponse> {

	public CalendarListParser() {
		super(CalendarListResponse.class, "calendars");
	}
}
