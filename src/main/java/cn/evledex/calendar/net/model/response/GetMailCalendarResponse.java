/*
 * Receives a mail reminder. GetMailCalendarParser puts var into mailEventType, and MailEvent.from
 * copies its nine fields into the MailEvent that PutMailCalendarRequest sends back.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

/**
 * 邮件重要日程
 */
public class GetMailCalendarResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public MailEventType mailEventType;

	/**
	 * 邮件重要日程, as the server sends it
	 */
	public static class MailEventType implements ResultType {

		private static final long serialVersionUID = 1L;

		public String mid;
		public String title;
		public String content;
		/**
		 * These times are read as numbers, unlike the text dtStart and dtEnd of a schedule detail.
		 */
		public long dtStart;
		public long dtEnd;
		public String recMobile;
		public int enable;
		public int recMySms;
		public int recMyEmail;
	}
}
