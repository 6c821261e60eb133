package com.huawei.tep.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a fixed pool of maxThreadNum threads, named namePrefix and a number.
 */
public class TaskManager {

    protected ExecutorService mExecutor;

    public TaskManager(int maxThreadNum) {
        this(maxThreadNum, "Task #");
    }

    public TaskManager(int maxThreadNum, final String namePrefix) {
        mExecutor = Executors.newFixedThreadPool(maxThreadNum, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, namePrefix + mCount.getAndIncrement());
            }
        });
    }

    public void runTask(ITask task) {
        mExecutor.submit(task);
    }

    /**
     * Interrupts the running tasks and drops the waiting ones.
     */
    public void shutdownNow() {
        mExecutor.shutdownNow();
    }
}
