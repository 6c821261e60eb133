/*
 * Receives the number of schedule messages as count, beside the reply's code and summary.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 日程消息条数
 */
public class MessageCountResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public int count;
}
