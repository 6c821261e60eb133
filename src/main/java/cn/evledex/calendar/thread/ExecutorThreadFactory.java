/*
 * Creates the threads for an executor, naming each after the factory plus a running number. The
 * AtomicInteger keeps the numbers unique when several threads are created at once.
 */
package cn.evledex.calendar.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes background threads named after the factory, numbered from 1.
 */
public class ExecutorThreadFactory implements ThreadFactory {

	private final String mName;
	private final AtomicInteger mCount = new AtomicInteger(1);

	public ExecutorThreadFactory(String name) {
		mName = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, mName + " #" + mCount.getAndIncrement());
		// Daemon threads don't keep the process alive, and they run one step below normal
		// priority.
		thread.setDaemon(true);
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		return thread;
	}
}
