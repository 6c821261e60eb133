/*
 * Runs on the handler thread and calls the owner's action unless its BackoffTask was cancelled.
 */
package cn.cj.recipient;

final class TaskRunnable implements Runnable
{
  private TaskRunnable(BackoffTask task)
  {
  this.task = task;
  }

  TaskRunnable(BackoffTask task, byte unused)
  {
  this(task);
  }


  final BackoffTask task;

  @Override
  public final void run()
  {
  // Cleared before the action runs, so a trigger() made by the action itself schedules a fresh
  // task.
  task.owner.pendingTask = null;
      if (!task.cancelled)
      {
        task.owner.action.run();
      }
  }
}
