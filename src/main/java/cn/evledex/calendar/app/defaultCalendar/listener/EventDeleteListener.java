package cn.evledex.calendar.app.defaultCalendar.listener;

/**
 * 删除日程的结果; sentStatus tells how the exchange ended.
 */
public interface EventDeleteListener {

	void onSuccess();

	void onError(String code, String summary, String sentStatus);
}
