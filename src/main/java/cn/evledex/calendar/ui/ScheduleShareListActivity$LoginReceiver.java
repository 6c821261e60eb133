/*
 * Subscribes the activity to two message codes on the shared MessageDispatcher and reloads the
 * message list through refreshData when code 65536 arrives. addObserver and deleteObserver touch
 * the same two codes and are meant to be paired; the activity calls them from init and onDestroy.
 */
package cn.evledex.calendar.ui;

import android.os.Message;

import cn.evledex.library.base.MessageDispatcher;
import cn.evledex.library.base.MessageObserver;
import cn.evledex.library.util.EvtLog;

import java.util.Observable;

class ScheduleShareListActivity$LoginReceiver implements MessageObserver {
	final ScheduleShareListActivity activity;

	ScheduleShareListActivity$LoginReceiver(ScheduleShareListActivity scheduleSharelistActivity) {
		activity = scheduleSharelistActivity;
	}

	public void addObserver() {
		MessageDispatcher.getInstance(activity.mContext).addObserver(
				Integer.valueOf(65536), this);
		MessageDispatcher.getInstance(activity.mContext).addObserver(
				Integer.valueOf(65537), this);
	}

	public void deleteObserver() {
		MessageDispatcher.getInstance(activity.mContext).removeObserver(
				Integer.valueOf(65536), this);
		MessageDispatcher.getInstance(activity.mContext).removeObserver(
				Integer.valueOf(65537), this);
	}

	@Override
	public void update(Observable observable, Object obj) {
		// The dispatched object is cast to Message; code 65537 is received but falls through
		// without effect.
		Message msg = (Message) obj;
		if(msg.what == 65536) {
			EvtLog.d("ScheduleShareListActivity", "登录回调....");
			activity.refreshData();
		}
	}
}
