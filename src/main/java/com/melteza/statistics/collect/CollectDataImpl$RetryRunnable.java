/*
 * Runnable that ReportTask posts after a failed upload. It calls the owner's init again, which
 * recomputes whether a report is due and then either uploads again or schedules another check.
 */
package com.melteza.statistics.collect;

import android.os.Looper;

class CollectDataImpl$RetryRunnable implements Runnable {
	final CollectDataImpl$ReportTask task;
	
	CollectDataImpl$RetryRunnable(CollectDataImpl$ReportTask reportTask) {
		task = reportTask;
	}
	
	@Override
	public void run() {
                        try {
                            Looper.prepare();
                            Looper.loop();
                        } catch (Exception e) {
                            // 当前线程已有 Looper 时会抛出异常，忽略
                        }
                        task.owner.init();
                    
	}
}
