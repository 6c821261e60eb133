/*
 * Receives all of the user's calendars in labels. Each item is read with the field shape of a
 * single-calendar fetch.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 用户全部日历的基本信息
 */
public class CalendarListFetchFullResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<CalendarFetchDetailResponse> labels;
}
