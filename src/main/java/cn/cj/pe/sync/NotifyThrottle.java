/*
 * Lazily created singleton that rate-limits notifications per account and folder, and times
 * periodic app-lock rechecks. Per-folder counters live in a concurrent map.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

import com.melteza.protect.AppLockManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotifyThrottle {
	private ConcurrentHashMap<String, AtomicInteger> counts;
	private static NotifyThrottle instance = null;
	private static int sampleInterval = 3;
	private long lastCheck = 0;
	
	NotifyThrottle() { counts = new ConcurrentHashMap<String, AtomicInteger>(); }
	
	public static NotifyThrottle getInstance() {
		if (instance == null) instance = new NotifyThrottle();
		return instance;
	}
	
	public final boolean shouldNotify(Account2 account, String folder) {
		synchronized (counts) {
			// The key joins the account uuid and the folder name. Each call increments that key's
			// counter, and a new key starts at 1.
			String key = account.getUuid() + folder;
			if (counts.containsKey(key))
				counts.get(key).incrementAndGet();
			else counts.put(key, new AtomicInteger(1));
		}
		int count = 0;
		String key = account.getUuid() + folder;
		// With sampleInterval at 3, a folder other than the inbox notifies on its 3rd, 6th and 9th
		// calls, and so on.
		if (counts.containsKey(key)) count = counts.get(key).get();
		// the inbox always notifies, other folders only every few calls
		if ("INBOX".equals(folder))
			return true;
		else 
			return count % sampleInterval == 0;
	}
	
	public final boolean shouldRecheckProtect() {
		// The first call only starts the clock. Later calls return true once more than 300000 ms
		// (five minutes) have passed and AppLockManager reports isInApp, and then they restart the
		// clock.
		if (lastCheck == 0) lastCheck = System.currentTimeMillis();
		if ((lastCheck != 0) && ((System.currentTimeMillis() - lastCheck) > 300000L) && AppLockManager.getInstance().isInApp()) {
			lastCheck = System.currentTimeMillis();
			return true;
		}
		return false;
	}
}
