/*
 * Reports the outcome of a subscribe, naming the label in both success and failure.
 */
package cn.evledex.calendar.app.calsquare;

public interface CalendarSquareManager$ICalendarSquareSubscribeListener {

	public void onSuccess(String labelId);

	public void onFail(String labelId, String errorCode, String errorMsg);

    }
