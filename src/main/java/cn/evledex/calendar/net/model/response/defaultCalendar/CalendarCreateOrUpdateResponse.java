/*
 * Receives the outcome of creating or changing a calendar: the server's labelId and gid beside
 * code and summary.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

/**
 * 创建或修改日历的结果
 */
public class CalendarCreateOrUpdateResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String labelId;
	public String gid;
}
