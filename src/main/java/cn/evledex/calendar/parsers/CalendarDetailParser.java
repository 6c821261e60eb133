package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.CalendarDetailResponse;

/**
 * 日程详情: var holds calendarDetailVar and the invitees in vars.
 */
public class CalendarDetailParser extends ReplyParser<CalendarDetailResponse> {

	public CalendarDetailParser() {
		super(CalendarDetailResponse.class, null);
	}
}
