/*
 * Receives the calendar init reply. InitCalendarParser keeps var whole in the var field; a missing
 * or null var leaves that field null.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 日历初始化信息
 */
public class InitCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public Var var;

	@Override
	public String toString() {
		// Prints only code and freeInfo. When var is null this prints freeInfo=null rather than
		// throwing.
		return "InitCalendarResponse [code=" + code + ", freeInfo=" + (var == null ? null : var.freeInfo) + "]";
	}

	/**
	 * 免费短信信息
	 */
	public static class Var implements ResultType {

		private static final long serialVersionUID = 1L;

		public String freeInfo = "";
	}
}
