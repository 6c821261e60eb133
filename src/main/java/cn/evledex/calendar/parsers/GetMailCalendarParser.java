/*
 * Places the whole var object in the mailEventType field, which Gson then reads as a
 * MailEventType.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.GetMailCalendarResponse;

/**
 * 邮件重要日程: var is the event.
 */
public class GetMailCalendarParser extends ReplyParser<GetMailCalendarResponse> {

	public GetMailCalendarParser() {
		super(GetMailCalendarResponse.class, "mailEventType");
	}
}
