/*
 * Binds the shared ReplyParser to CalendarOrScheduleDeleteResponse, with null as the second
 * constructor argument, the same setup as the single-object parsers.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarOrScheduleDeleteResponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 删除日历或日程: only code and summary.
 */
public class CalendarOrScheduleDeleteParser extends ReplyParser<CalendarOrScheduleDeleteResponse> {

	public CalendarOrScheduleDeleteParser() {
		super(CalendarOrScheduleDeleteResponse.class, null);
	}
}
