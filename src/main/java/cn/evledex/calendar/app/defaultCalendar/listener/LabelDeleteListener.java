/*
 * onSuccess carries no data, and unlike EventDeleteListener, onError has no sentStatus.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

/**
 * 删除日历的结果
 */
public interface LabelDeleteListener {

	void onSuccess();

	void onError(String code, String summary);
}
