package cn.evledex.calendar.app.defaultCalendar.listener;

import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse;

/**
 * 一批日程详情的结果; sentStatus tells how the exchange ended.
 */
public interface EventDetailListener {

	void onSuccess(VEventDetailReponse response);

	void onError(String code, String summary, String sentStatus);
}
