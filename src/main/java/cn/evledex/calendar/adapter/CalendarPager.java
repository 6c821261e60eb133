package cn.evledex.calendar.adapter;

import java.util.Calendar;

/**
 * A pager of the calendar (month, week or day pages) that can jump to the page of a date.
 */
public interface CalendarPager {

	void selectItemByCalendar(Calendar calendar);
}
