/*
 * Delivers the sync reply as one SyncVEventListReponse, or an error code and summary.
 */
package cn.evledex.calendar.app.defaultCalendar.listener;

import cn.evledex.calendar.net.model.response.defaultCalendar.SyncVEventListReponse;

/**
 * 按token增量同步日程的结果
 */
public interface EventSyncListener {

	void onSuccess(SyncVEventListReponse response);

	void onError(String code, String summary);
}
