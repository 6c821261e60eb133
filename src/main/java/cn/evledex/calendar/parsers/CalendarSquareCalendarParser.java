package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.CalendarSquareCalendarResponse;

/**
 * 日历广场分类下的日历: var is the array of calendars.
 */
public class CalendarSquareCalendarParser extends ReplyParser<CalendarSquareCalendarResponse> {

	public CalendarSquareCalendarParser() {
		super(CalendarSquareCalendarResponse.class, "calendarSquares");
	}
}
