/*
 * Fires on the Timer thread and only posts a TaskRunnable to the owner's handler. cancel() also
 * sets cancelled, which that runnable checks before it calls the action.
 */
package cn.cj.recipient;

import java.util.TimerTask;

final class BackoffTask extends TimerTask
{
  private BackoffTask(BackoffScheduler owner)
  {
  this.owner = owner;
  }

  BackoffTask(BackoffScheduler owner, byte unused)
  {
  this(owner);
  }
  
  boolean cancelled;
  final BackoffScheduler owner;
    
  @Override
  public final boolean cancel()
  {
    cancelled = true;
    return super.cancel();
  }

  @Override
  public final void run()
  {
    owner.handler.post(new TaskRunnable(this, (byte)0));
  }
}
