/*
 * Binds ReplyParser to VEventDetailReponse and passes "scheduleDetailLists" as its second
 * argument, as the calendar list parser passes "labels".
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 批量日程详情: var is the array of schedules.
 */
public class SyncScheduleDetailParser extends ReplyParser<VEventDetailReponse> {

	public SyncScheduleDetailParser() {
		super(VEventDetailReponse.class, "scheduleDetailLists");
	}
}
