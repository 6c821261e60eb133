package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 修改日程的结果: the schedule's new modify time.
 */
public class UpdateCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public long modifyTime;
}
