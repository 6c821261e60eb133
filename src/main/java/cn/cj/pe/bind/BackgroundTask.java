/*
 * Runs a subclass's doWork on a shared cached thread pool. start uses the running flag to avoid
 * scheduling the same task twice, and run lowers the thread priority, calls doWork, then clears
 * the flag.
 */
package cn.cj.pe.bind;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTask implements Runnable {
    private boolean running = false;

    private static ExecutorService EXECUTOR;

    /**
     * 同步，防止多次开始产生一个任务启动多个线程执行后台任务.
     */
    public final synchronized void start() {
        if (running) {
            return;
        }

        running = true;
        // The first task started creates the pool lazily, and all subclasses then share it.
        if (EXECUTOR == null) {
            EXECUTOR = Executors.newCachedThreadPool(new TaskThreadFactory(this));
        }
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        doWork();
        running = false;
    }

    public void doWork() {

    }
}
