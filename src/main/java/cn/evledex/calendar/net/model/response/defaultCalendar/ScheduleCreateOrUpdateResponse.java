/*
 * Receives the result of saving a schedule: its gid and the new modifyTime as a number.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

/**
 * 创建或修改日程的结果
 */
public class ScheduleCreateOrUpdateResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String gid;
	public long modifyTime;
}
