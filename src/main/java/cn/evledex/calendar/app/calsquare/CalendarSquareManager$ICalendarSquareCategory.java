/*
 * Callback for the square category fetch, getting the parsed response or an error code and
 * message.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.net.model.response.CalendarSquareCategoryResponse;

public interface CalendarSquareManager$ICalendarSquareCategory {
	public void onFetchSuccess(CalendarSquareCategoryResponse response);
	public void onFetchError(String errorCode, String errorMsg);
    }
