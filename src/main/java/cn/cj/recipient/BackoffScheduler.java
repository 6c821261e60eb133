/*
 * Coalesces bursts of trigger() calls into one run of the action. At most one BackoffTask is
 * pending on a shared static Timer. When it fires, TaskRunnable clears pendingTask and runs the
 * action on the handler's thread. Triggers that arrive while a task is pending only change the
 * delay that the next task will use.
 */
package cn.cj.recipient;

import android.os.Handler;

import java.util.Timer;

public final class BackoffScheduler {
  final Runnable action;
  private final Clock clock;
  private int delay;
  private final int maxDelay;
  private final int minDelay;
  private long lastRunTime;
  final Handler handler;
  private final Timer scheduler;
  private final String tag;
  private static Timer timer;
  
  static
  {
    BackoffScheduler.timer = new Timer();
  }
  
  public BackoffScheduler(final String sTag, final Runnable rAction, final Handler oHandler)
  {
    this(sTag, rAction, oHandler, Clock.instance, BackoffScheduler.timer);
  }
  
  private BackoffScheduler(final String sTag, final Runnable rAction, final Handler oHandler, final Clock aClock, final Timer oScheduler)
  {
    tag = sTag;
    action = rAction;
    clock = aClock;
    scheduler = oScheduler;
    handler = oHandler;
    minDelay = 200;
    maxDelay = 300;
    delay = minDelay;
  }
  
  BackoffTask pendingTask;
  
  /**
   * Schedules the action unless one is already pending; repeated triggers
   * within 500 ms double the delay up to the maximum.
   */
  public final void trigger()
  {
    final long now = Clock.now();
    
    // lastRunTime holds the previous trigger time and starts at 0, so the first call takes the
    // minimum branch. Example: triggers at 0 ms and 300 ms give 200 ms, then 400 ms clamped to 300
    // ms.
    if (now - lastRunTime <= 500L)
    {
      delay *= 2;
    if (delay >= maxDelay)
      delay = maxDelay;
    }
    else
    {
      delay = minDelay;
    }

    lastRunTime = now;

    if (pendingTask == null)
    {
      pendingTask = new BackoffTask(this, (byte)0);
      scheduler.schedule(pendingTask, delay);
    }
  }
}
