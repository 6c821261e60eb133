/*
 * Receives a schedule-list reply. CalendarListParser moves the whole var array into calendars, and
 * each item is read as a CalendarDetailVar.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 一段时间内的日程列表
 */
public class CalendarListResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<CalendarDetailResponse.CalendarDetailVar> calendars;
}
