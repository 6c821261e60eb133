package cn.cj.pe.helper.task;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a caller wait until a number of background tasks have finished.
 */
public class TaskLatch extends CountDownLatch {
	public TaskLatch(int count) {
		super(count);
	}
}
