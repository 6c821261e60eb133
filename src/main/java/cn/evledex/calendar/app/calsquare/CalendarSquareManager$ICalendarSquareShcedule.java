/*
 * Callback for a calendar's schedule fetch, getting the parsed response or an error code and
 * message.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.net.model.response.CalendarSquareShceduleResponse;

public interface CalendarSquareManager$ICalendarSquareShcedule {
	public void onFetchSuccess(CalendarSquareShceduleResponse response);
	public void onFetchError(String errorCode, String errorMsg);
    }
