/*
 * Thread factory for the shared pool: each runnable gets a plain new Thread, and
 * BackgroundTask.run sets its priority.
 */
package cn.cj.pe.bind;

import java.util.concurrent.ThreadFactory;

final class TaskThreadFactory implements ThreadFactory {
    final BackgroundTask task;

    TaskThreadFactory(BackgroundTask t) {
        task = t;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r);
    }
}
