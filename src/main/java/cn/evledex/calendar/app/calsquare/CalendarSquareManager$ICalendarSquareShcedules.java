/*
 * Callback for a label's schedule details, getting the parsed detail response or an error code and
 * message.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.net.model.response.CalendarDetailResponse;

public interface CalendarSquareManager$ICalendarSquareShcedules {
	public void onFetchSuccess(CalendarDetailResponse response);
	public void onFetchError(String errorCode, String errorMsg);
    }
