/*
 * Binds the shared ReplyParser to CalendarFetchDetailResponse, with null as the second constructor
 * argument, so replies parse into that type.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarFetchDetailResponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 日历基本信息: var holds the calendar.
 */
public class CalendarFetchDetailParser extends ReplyParser<CalendarFetchDetailResponse> {

	public CalendarFetchDetailParser() {
		super(CalendarFetchDetailResponse.class, null);
	}
}
