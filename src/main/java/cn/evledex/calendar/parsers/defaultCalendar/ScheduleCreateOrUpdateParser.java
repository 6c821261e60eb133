/*
 * Binds the shared ReplyParser to ScheduleCreateOrUpdateResponse, passing null as the second
 * constructor argument, so a reply parses into that response type.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.ScheduleCreateOrUpdateResponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 创建或修改日程: var holds gid and modifyTime (milliseconds).
 */
public class ScheduleCreateOrUpdateParser extends ReplyParser<ScheduleCreateOrUpdateResponse> {

	public ScheduleCreateOrUpdateParser() {
		super(ScheduleCreateOrUpdateResponse.class, null);
	}
}
