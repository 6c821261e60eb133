/*
 * Callback for a category's calendar list, getting the parsed response or an error code and
 * message.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.net.model.response.CalendarSquareCalendarResponse;

public interface CalendarSquareManager$ICalendarSquareCalendar {
	public void onFetchSuccess(CalendarSquareCalendarResponse response);
	public void onFetchError(String errorCode, String errorMsg);
    }
