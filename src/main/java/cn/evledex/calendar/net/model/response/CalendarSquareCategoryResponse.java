/*
 * Receives the square's category list. CalendarSquareCategoryParser moves the var array into
 * calendarCategories, and each item gives a numeric seqNo, a name and a calendar count.
 */
package cn.evledex.calendar.net.model.response;

import cn.evledex.library.type.ResultType;

import java.util.List;

/**
 * 日历广场的分类
 */
public class CalendarSquareCategoryResponse implements ResultType {

	private static final long serialVersionUID = 1L;

	public String code;
	public String summary;
	public List<CalendarCategory> calendarCategories;

	/**
	 * 日历广场分类
	 */
	public static class CalendarCategory implements ResultType {

		private static final long serialVersionUID = 1L;

		public int seqNo;
		public String name;
		public int calendarCount;
	}
}
