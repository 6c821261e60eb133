/*
 * Callback for a calendar search, getting the parsed search response or a code and error text.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.net.model.response.LabelsSearchResponse;

public interface CalendarSquareManager$ICalendarSquareSearchListener {

	public void onFetchSuccess(LabelsSearchResponse response);
	public void onFetchError(String code, String errorinfo);

    }
