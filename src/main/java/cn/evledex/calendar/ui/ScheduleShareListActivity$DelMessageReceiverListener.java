package cn.evledex.calendar.ui;

import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.DelMessageEntity;
import cn.evledex.calendar.net.model.response.OperateCalendarResponse;
import cn.evledex.library.util.EvtLog;

/**
 * 删除消息接口回调
 */

class ScheduleShareListActivity$DelMessageReceiverListener implements EntityListener {
	
	final ScheduleShareListActivity activity;

	ScheduleShareListActivity$DelMessageReceiverListener(ScheduleShareListActivity scheduleSharelistActivity) {
		activity = scheduleSharelistActivity;
	}

	/**
	 * Posts MSG_DEL_FAILURE when the request failed or nothing was parsed, and MSG_DEL_SUCCESS
	 * otherwise. The checked rows are removed locally only on MSG_DEL_SUCCESS.
	 */
	@Override
	public void onReceive(NetEntity entity) {
		DelMessageEntity entity1 = (DelMessageEntity) entity;
		if ((!entity1.success) || (entity1.mType == null)) {
			activity.mHandler.sendEmptyMessage(ScheduleShareListActivity.MSG_DEL_FAILURE);
		} else {
			EvtLog.d("ScheduleShareListActivity", ((OperateCalendarResponse) entity1.mType).toString());
			activity.mHandler.sendEmptyMessage(ScheduleShareListActivity.MSG_DEL_SUCCESS);
		}
	}
}
