/*
 * Receives a delete outcome that carries nothing beyond the server's code and summary.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

/**
 * 删除日历或日程的结果
 */
public class CalendarOrScheduleDeleteResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
}
