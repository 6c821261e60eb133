/*
 * Holds a schedule-detail reply as Gson fills it through CalendarDetailParser. That parser lifts
 * the keys of var to the top level, so the schedule lands in calendarDetailVar and the
 * participants in vars, beside code and summary. CalendarDetailVar is also the item type of the
 * schedule-list and square-schedule replies.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日程详情及参与人
 */
public class CalendarDetailResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public CalendarDetailVar calendarDetailVar;
	public List<InviteInfoVar> vars;

	/**
	 * 日程详情; dtStart and dtEnd are "yyyy-MM-dd HH:mm:ss".
	 */
	public static class CalendarDetailVar implements ResultType {

		private static final long serialVersionUID = 1L;

		public String seqNo;
		public String gid;
		public int isInvitedCalendar;
		public int isSharedCalendar;
		public int isSubCalendar;
		public String labelId;
		public String labelName;
		public String color;
		public String title;
		public String content;
		public String site;
		public String dtStart;
		public String dtEnd;
		public int allDay;
		public String dateDescript;
		public int recMySms;
		public int recMyEmail;
		/**
		 * Starts empty, so a reply with no recMobile key leaves an empty string here rather than
		 * null. An explicit JSON null still sets the field to null.
		 */
		public String recMobile = "";
		public String recEmail = "";
		public int sendInterval;
		public String dateFlag;
		public String calendarType;
		public int beforeType;
		public String beforeTime;
		public int enable;
		public int specialType;
		public String uin;
		public String modifyTime;
	}

	/**
	 * 日程的一位参与人及其回复状态
	 */
	public static class InviteInfoVar implements ResultType {

		private static final long serialVersionUID = 1L;

		public int inviteAuth;
		public String inviterTrueName;
		/**
		 * Same default as in CalendarDetailVar: an empty string when the reply has no such key.
		 */
		public String recEmail = "";
		public String recMobile = "";
		public int recMyEmail;
		public int recMySms;
		public int status;
	}
}
