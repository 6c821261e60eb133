package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 新增日程的结果: the server seq_no of the new schedule and its modify time.
 */
public class AddCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public String seqNo;
	public long modifyTime;
}
