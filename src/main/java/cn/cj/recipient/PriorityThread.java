/*
 * Wraps a Runnable in a thread that sets itself to Android background priority inside run(), so
 * the change applies to the new thread before the work starts.
 */
package cn.cj.recipient;

import android.os.Process;

final class PriorityThread extends Thread
{

	public PriorityThread(final Runnable runnable)
	{
		super(runnable);
	}

	@Override
	public final void run()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		super.run();
	}

}
