/*
 * Binds ReplyParser to CalendarListFetchFullResponse and passes the string "labels" as its second
 * argument, where the single-object parsers pass null.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarListFetchFullResponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 全部日历: var is the array of calendars.
 */
public class CalendarListFetchFullParser extends ReplyParser<CalendarListFetchFullResponse> {

	public CalendarListFetchFullParser() {
		super(CalendarListFetchFullResponse.class, "labels");
	}
}
