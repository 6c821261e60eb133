/*
 * A thread that waits 30 seconds and then puts one QueueEntry onto the controller's
 * queuedCommands. If it is interrupted during the wait, the entry is not added.
 */
package cn.cj.pe.sync;

final class  DelayedQueueAdder extends Thread {
    
    final ListenerRegistry controller;
    private QueueEntry task;
    
    DelayedQueueAdder(ListenerRegistry controller, QueueEntry task) 
    {
        this.controller = controller;
        this.task = task;
    }
    
	@Override
	public void run() {
        try { 
         Thread.sleep(30000);
         controller.queuedCommands.put(task);
      } catch (InterruptedException e) { }
		
	}
}
