/*
 * Models an invitation message's details, with code, summary, errorCode and type at the top and
 * var carrying the invitation. The nested classes form a small hierarchy. Var holds the fields
 * both kinds share: seqno, inviter uin and status. CalendarVar extends it with schedule data and
 * LabelVar with calendar data.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 一条日程消息的详情: var is a CalendarVar or a LabelVar.
 */
public class MessageDetailResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public int errorCode;
	public int type;
	public Var var;

	/**
	 * 邀请的内容: its seqno, the inviter uin and the status (0 待处理, 1 已接受, 2 已拒绝)
	 */
	public static class Var implements ResultType {

		private static final long serialVersionUID = 1L;

		public String seqno;
		public String uin;
		public int status;
	}

	/**
	 * 日程邀请
	 */
	public static class CalendarVar extends Var {

		private static final long serialVersionUID = 1L;

		public String title;
		public String content;
		public String site;
		public String startDate;
		public String startTime;
		public String endDate;
		public String endTime;
		/**
		 * The start and end are given twice: as numbers here and as separate date and time strings
		 * above.
		 */
		public long dtstart;
		public long dtend;
		public String calendarType;
		/**
		 * Each item gives the seqno, title, and start and end dates and times of one overlapping
		 * schedule.
		 */
		public List<ConflictVar> conflictVars;

		/**
		 * 与邀请时间冲突的一个日程
		 */
		public static class ConflictVar implements ResultType {

			private static final long serialVersionUID = 1L;

			public String seqno;
			public String title;
			public String startDate;
			public String startTime;
			public String endDate;
			public String endTime;
		}
	}

	/**
	 * 日历共享邀请
	 */
	public static class LabelVar extends Var {

		private static final long serialVersionUID = 1L;

		public String labelName;
		public String color;
		public int calendarCount;
	}
}
