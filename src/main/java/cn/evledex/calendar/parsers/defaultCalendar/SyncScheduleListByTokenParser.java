/*
 * Binds the shared ReplyParser to SyncVEventListReponse, with null as the second constructor
 * argument, the same setup as the other single-object parsers.
 */
package cn.evledex.calendar.parsers.defaultCalendar;

import cn.evledex.calendar.net.model.response.defaultCalendar.SyncVEventListReponse;
import cn.evledex.calendar.parsers.ReplyParser;

/**
 * 增量同步一页: var holds syncToken, isHasNextPage, delCalendars and updateCalendars.
 */
public class SyncScheduleListByTokenParser extends ReplyParser<SyncVEventListReponse> {

	public SyncScheduleListByTokenParser() {
		super(SyncVEventListReponse.class, null);
	}
}
