/*
 * Runs one calendar sync pass on the pool thread and posts its outcome to every registered
 * SyncStatusHandler. run() calls sync(), which checks the network, reads the account credentials,
 * then either syncs labels and then the calendar through a CalendarIf and posts completion, or
 * reports a session error and counts the attempt. Handlers live in a static concurrent map keyed
 * by caller-chosen strings, and sendMsg gives each one its own copy of a message. A single
 * instance is kept, bound to the first SyncService passed in.
 */
package cn.evledex.calendar.sync;

import android.os.Message;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.config.CalAccount;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;
import cn.evledex.library.util.TelephoneUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncJob extends IServiceJob {

	static final String TAG = "SyncJob";
	/**
	 * Holds the one instance; contexts passed to later getInstance calls are ignored.
	 */
	private static SyncJob instance = null;
	private static final int DEFAULT_MAX_RETRIES = 3;
	/**
	 * Static and concurrent so handlers can be added or removed from the UI thread while the sync
	 * thread iterates over them.
	 */
	static Map<String, SyncStatusHandler> syncStatusHandlers =
	        new ConcurrentHashMap<String, SyncStatusHandler>();
	private SyncService mContext;
	/**
	 * Counts consecutive passes that found missing credentials; a pass with full credentials
	 * resets it to 0.
	 */
	private final AtomicInteger mSyncRetries = new AtomicInteger(0);

	private SyncJob(SyncService context) {
		mContext = context;

	}

	private void doSyncCalendar(CalendarIf calendarIf) {
		EvtLog.i(TAG, "doSyncCalendar.");
		calendarIf.doSyncCalendar();
	}

	private void doSyncLebel(CalendarIf calendarIf) {
		EvtLog.i(TAG, "doSyncLebel.");
		calendarIf.doSyncLebel();

	}

	/**
	 * Synchronized so two concurrent first calls cannot create two instances.
	 */
	public synchronized static SyncJob getInstance(SyncService context) {
		if (instance == null) {
			instance = new SyncJob(context);
		}
		return instance;
	}

	/**
	 * A key holds at most one handler, so registering again under the same key replaces the old
	 * one.
	 */
	void addSyncStatusHandler(SyncStatusHandler handler, String key) {
		syncStatusHandlers.remove(key);
		syncStatusHandlers.put(key, handler);
	}

	void fireSyncComplete() {
		EvtLog.d(TAG, "fireSyncComplete.");
		Message msg = obtainMessage(SyncStatusHandler.MSG_SYNC_COMPLETE,
		        new Object[] { true });
		sendMsg(msg, 0, false);
	}

	void fireSyncFailure(int status, String message) {
		EvtLog.d(TAG, "fireSyncFailure.");
		Message msg = obtainMessage(SyncStatusHandler.MSG_SYNC_FAILURE,
		        new Object[] { status, message });
		sendMsg(msg, 0, false);
	}

	Message obtainMessage(int msgType, Object o) {
		Message msg = new Message();
		msg.what = msgType;
		msg.obj = o;
		return msg;
	}

	void removeSyncStatusHandler(String key) {
		syncStatusHandlers.remove(key);
	}

	@Override
	public void run() {
		// Exceptions from sync are only logged, so the pool thread survives, but no failure
		// message reaches the handlers.
		super.run();
		EvtLog.d(TAG, "execute sysnJob.");
		try {
			sync();
		} catch (Exception e) {
			EvtLog.e(TAG, e);
		}
	}

	/**
	 * Message.obtain copies msg for each handler because a Message can be queued only once; with
	 * bRemove, that handler's pending messages of the same type are dropped first.
	 */
	void sendMsg(Message msg, long delay, boolean bRemove) {
		Iterator<Map.Entry<String, SyncStatusHandler>> iterator = syncStatusHandlers
		        .entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SyncStatusHandler> handlers = iterator.next();
			SyncStatusHandler handler = handlers.getValue();
			Message nmsg = Message.obtain(msg);
			if (handler != null && nmsg != null) {
				if (bRemove) {
					handler.removeMessages(nmsg.what);
				}
				handler.sendMessageDelayed(nmsg, delay);
			}
		}
	}

	void sync() {
		EvtLog.i(TAG, "start sync.");
		EvtLog.i(TAG, "thread name: " + Thread.currentThread().getName());
		// With no network the pass ends with status 2 and the retry counter is left unchanged.
		if (!TelephoneUtil.isNetworkAvailable()) {
			EvtLog.i(TAG, "net unavailable.");
			fireSyncFailure(2,
			        "Connection Error");
			return;
		}

		CalAccount account = CalendarSDK.getInstance(mContext).getCalAccount();
		String userID = account.getAccount();
		String sid = account.getSid();
		String rmKey = account.getRmkey();
		// Credentials count as present only when all three strings are non-empty.
		boolean exist = !StringUtil.isNullOrEmpty(userID)
		        && !StringUtil.isNullOrEmpty(sid)
		        && !StringUtil.isNullOrEmpty(rmKey);
		CalendarIf calendarIf = new CalendarIf(mContext, this);
		calendarIf.setCredentials(userID);

		if (exist) {
			mSyncRetries.set(0);
			//执行同步数据操作
			doSyncLebel(calendarIf);
			// Labels sync before the calendar.
			doSyncCalendar(calendarIf);
			fireSyncComplete();
		} else {
			EvtLog.i(TAG, "account no exist.");
			CalendarSDK.getInstance(mContext).onSessionErrorCallback();
			// The first three failed passes only trigger the session callback; the fourth gives
			// retries = 4 > 3 and posts "Token Error" with status 3.
			int retries = mSyncRetries.incrementAndGet();
			if (retries > DEFAULT_MAX_RETRIES) {
				fireSyncFailure(3,
				        "Token Error");
			}
		}

	}

}
