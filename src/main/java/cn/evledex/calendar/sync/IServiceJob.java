package cn.evledex.calendar.sync;

/**
 * A job the sync service runs on its worker thread.
 */
public abstract class IServiceJob implements Runnable {

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}
}
