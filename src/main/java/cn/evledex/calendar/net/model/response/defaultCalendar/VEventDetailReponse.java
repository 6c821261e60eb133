/*
 * Receives details for a batch of schedules in scheduleDetailLists, with getters for that list and
 * the two status fields. Each ScheduleDetailResponse holds a schedule's text, its calendar's
 * labelGid, its times and recurrence fields, and a list of Valarm reminders.
 */
package cn.evledex.calendar.net.model.response.defaultCalendar;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 一批日程的详情
 */
public class VEventDetailReponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<ScheduleDetailResponse> scheduleDetailLists;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}

	public List<ScheduleDetailResponse> getScheduleDetailLists() {
		return scheduleDetailLists;
	}

	/**
	 * 一个日程的详情, as ScheduleCreateOrUpdateRequest sends it; dtStart and dtEnd are "yyyy-MM-dd HH:mm:ss".
	 */
	public static class ScheduleDetailResponse implements ResultType {

		private static final long serialVersionUID = 1L;

		public String gid;
		public String labelGid;
		public String title;
		public String content;
		public String location;
		public int allDay;
		public String dtStart;
		public String dtEnd;
		public String freq;
		public String byday;
		public String byMonthDay;
		public String byMonth;
		public int calendarType;
		/**
		 * This is a number, while dtStart and dtEnd stay as text.
		 */
		public long modifyTime;
		public List<Valarm> valarms;
	}

	/**
	 * 日程的一个提醒
	 */
	public static class Valarm implements ResultType {

		private static final long serialVersionUID = 1L;

		public int action;
		public int beforeType;
		/**
		 * An int here, unlike the string beforeTime that SetRemindRequest sends.
		 */
		public int beforeTime;
	}
}
