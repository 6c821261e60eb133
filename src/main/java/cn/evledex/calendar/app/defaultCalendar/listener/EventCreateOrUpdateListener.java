/*
 * Reports a saved schedule as its gid and modifyTime, or an error code and summary.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

/**
 * 创建或修改日程的结果
 */
public interface EventCreateOrUpdateListener {

	void onSuccess(String gid, long modifyTime);

	void onError(String code, String summary);
}
