package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.CalendarSquareCategoryResponse;

/**
 * 日历广场分类: var is the array of categories.
 */
public class CalendarSquareCategoryParser extends ReplyParser<CalendarSquareCategoryResponse> {

	public CalendarSquareCategoryParser() {
		super(CalendarSquareCategoryResponse.class, "calendarCategories");
	}
}
