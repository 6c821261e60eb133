/*
 * Reports the outcome of an unsubscribe, naming the label in both success and failure.
 */
package cn.evledex.calendar.app.calsquare;

public interface CalendarSquareManager$ICalendarSquareDisSbuscribeListener {

	public void onSuccess(String labelId);

	public void onFail(String labelId, String errorCode, String errorMsg);

    }
