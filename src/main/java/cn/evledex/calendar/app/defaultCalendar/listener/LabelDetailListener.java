/*
 * Delivers one calendar's details as a CalendarFetchDetailResponse, or an error code and summary.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarFetchDetailResponse;

/**
 * 日历基本信息的结果
 */
public interface LabelDetailListener {

	void onSuccess(CalendarFetchDetailResponse response);

	void onError(String code, String summary);
}
