package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.CalendarSquareShceduleResponse;

/**
 * 日历广场日历的日程: var is the array of schedules.
 */
public class CalendarSquareShceduleParser extends ReplyParser<CalendarSquareShceduleResponse> {

	public CalendarSquareShceduleParser() {
		super(CalendarSquareShceduleResponse.class, "calendars");
	}
}
