package cn.evledex.calendar.task;

import cn.evledex.library.util.EvtLog;

/**
 * A Runnable whose work, in runImpl, cannot take its thread down: failures are logged.
 */
public abstract class BaseRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			runImpl();
		} catch (Exception e) {
			EvtLog.e(getClass().getSimpleName(), e);
		}
	}

	public abstract void runImpl();
}
