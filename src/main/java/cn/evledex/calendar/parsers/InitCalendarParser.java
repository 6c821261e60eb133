/*
 * Keeps var whole and puts it in the field named var, which Gson reads as
 * InitCalendarResponse.Var.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.InitCalendarResponse;

/**
 * 日历初始化: var holds freeInfo.
 */
public class InitCalendarParser extends ReplyParser<InitCalendarResponse> {

	public InitCalendarParser() {
		super(InitCalendarResponse.class, "var");
	}
}
