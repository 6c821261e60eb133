package com.melteza.statistics.collect;

import android.os.Looper;

/**
 * Retry posted five minutes after a failed upload.
 */
class CollectDataImpl$2$1 implements Runnable {
	final CollectDataImpl$2 task;
	
	CollectDataImpl$2$1(CollectDataImpl$2 collectdataimpl) {
		task = collectdataimpl;
	}
	
	@Override
	public void run() {
                        try {
                            Looper.prepare();
                            Looper.loop();
                        } catch (Exception e) {
                            // 当前线程已有 Looper 时会抛出异常，忽略
                        }
                        // Reruns the whole check, so the data is assembled again instead of
                        // resending the old map.
                        task.owner.init();
                    
	}
}
