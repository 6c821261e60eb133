/*
 * Receives the schedules of one square calendar. Its parser places the var array in calendars, and
 * each item is read with the CalendarDetailVar shape of a detail reply.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日历广场一个日历的日程
 */
public class CalendarSquareShceduleResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<CalendarDetailResponse.CalendarDetailVar> calendars;
}
