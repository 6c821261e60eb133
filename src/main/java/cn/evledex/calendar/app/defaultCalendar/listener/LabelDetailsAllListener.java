/*
 * Delivers the calendars as one List of the CalendarFetchDetailResponse items that
 * LabelDetailListener returns singly, or an error code and summary.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarFetchDetailResponse;

import java.util.List;

/**
 * 全部日历基本信息的结果
 */
public interface LabelDetailsAllListener {

	void onSuccess(List<CalendarFetchDetailResponse> labels);

	void onError(String code, String summary);
}
