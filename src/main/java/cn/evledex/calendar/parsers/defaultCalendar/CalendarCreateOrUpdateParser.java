/*
 * Binds the shared ReplyParser to CalendarCreateOrUpdateResponse, passing null as the second
 * constructor argument, as the other single-object parsers here do.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarCreateOrUpdateResponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 创建或修改日历: var holds labelId and gid.
 */
public class CalendarCreateOrUpdateParser extends ReplyParser<CalendarCreateOrUpdateResponse> {

	public CalendarCreateOrUpdateParser() {
		super(CalendarCreateOrUpdateResponse.class, null);
	}
}
