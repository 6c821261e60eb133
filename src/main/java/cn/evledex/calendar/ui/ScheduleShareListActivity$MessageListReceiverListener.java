package cn.evledex.calendar.ui;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.MessageListEntity;
import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.library.util.EvtLog;

import java.util.List;

/**
 * 消息列表回调类
 */

class ScheduleShareListActivity$MessageListReceiverListener implements EntityListener {

	final ScheduleShareListActivity activity;

	ScheduleShareListActivity$MessageListReceiverListener(ScheduleShareListActivity scheduleSharelistActivity) {
		activity = scheduleSharelistActivity;
	}

	/**
	 * A failure or a missing response posts RESPONSE_FAILED. A response whose vars is null changes nothing and
	 * posts no message.
	 */
	@Override
	public void onReceive(NetEntity entity) {
		MessageListEntity entity1 = (MessageListEntity) entity;
		if ((!entity1.success) || (entity1.mType == null)) {
			activity.mHandler.sendEmptyMessage(ScheduleShareListActivity.RESPONSE_FAILED);
		} else {
			MessageListResponse messageListResponse = (MessageListResponse) entity1.mType;
			EvtLog.d("ScheduleShareListActivity", messageListResponse.toString());
			List<MessageListResponse.MessageVar> messages = messageListResponse.vars;
			if (messages != null) {
				// Only one cursor advances: the refresh cursor or the load-more cursor. A refresh
				// therefore never changes how deep the list goes.
				if (activity.mIsRefreshing) {
					activity.mTempIndex = activity.mTempIndex + 1;
				} else {
					activity.mPageIndex++;
				}
				activity.mMessageData.addAll(messages);
				activity.mHandler.sendEmptyMessage(ScheduleShareListActivity.RESPONSE_SUCCESS);
				// RESPONSE_SUCCESS is posted before MSG_NO_MORE, so the list is redrawn before the
				// load-more button is hidden.
				if (messages.size() < AppConfig.queryPageSize) {
					activity.mHandler.sendEmptyMessage(ScheduleShareListActivity.MSG_NO_MORE);
				}
			}
		}
	}

}
