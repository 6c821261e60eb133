package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 对日历或日程操作的结果: only the server code and summary.
 */
public class OperateCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
}
