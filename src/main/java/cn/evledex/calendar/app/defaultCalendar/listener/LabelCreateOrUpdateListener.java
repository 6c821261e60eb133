/*
 * onSuccess carries both the labelId and the gid; onError carries a code and summary.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

/**
 * 创建或修改日历的结果
 */
public interface LabelCreateOrUpdateListener {

	void onSuccess(String labelId, String gid);

	void onError(String code, String summary);
}
