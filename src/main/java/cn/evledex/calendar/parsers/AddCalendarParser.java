package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.AddCalendarResponse;

/**
 * 新增日程: var holds seqNo and modifyTime (milliseconds).
 */
public class AddCalendarParser extends ReplyParser<AddCalendarResponse> {

	public AddCalendarParser() {
		super(AddCalendarResponse.class, null);
	}
}
