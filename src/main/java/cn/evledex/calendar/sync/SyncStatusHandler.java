/*
 * Turns the sync result messages that SyncJob posts into two abstract callbacks run on this
 * handler's thread. Completion carries Object[]{Boolean}, failure carries Object[]{Integer status,
 * String message}, and any other message type is ignored.
 */
package cn.evledex.calendar.sync;

import android.os.Handler;
import android.os.Message;

public abstract class SyncStatusHandler extends Handler {
	static final String TAG = "SyncStatusHandler";
	public static final int MSG_SYNC_COMPLETE = 2;
	public static final int MSG_SYNC_FAILURE = 1;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SYNC_COMPLETE:
			Object[] objs = (Object[]) msg.obj;
			Boolean sessionChanged = (Boolean) objs[0];

			onSyncComplete(sessionChanged);
			break;

		case MSG_SYNC_FAILURE:
			Object[] result = (Object[]) msg.obj;
			Integer statusInteger = (Integer) result[0];
			String errorMsg = (String) result[1];
			onSyncFailure(statusInteger, errorMsg);
			break;
		default:
			break;
		}
	}

	public abstract void onSyncComplete(boolean sessionChanged);

	public abstract void onSyncFailure(int errId, String errMsg);
}
