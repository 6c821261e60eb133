/*
 * Base for login tasks that run once under a 60 second deadline and report one outcome to a
 * ResultCallback. doWork starts the timer and then runs the subclass's connect on the same thread.
 * succeed, fail and timeout each mark the task completed, notify the listener unless it is already
 * finished, cancel the timer and set finished. expire only sets finished, with no callback.
 */
package cn.cj.pe.bind;

import java.util.Timer;
import java.util.TimerTask;

public abstract class LoginTask2 extends BackgroundTask {
	/**
	 * Once true, later calls skip the listener. completed tells the timeout task that a result was
	 * already reached.
	 */
	protected boolean finished;
	protected boolean completed;
	private ResultCallback listener;
	private TimerTask timeoutTask;
	protected Timer timer;
	protected long startTime;
	
	public LoginTask2() {
		// The timeout task is made once per instance, and a TimerTask can be scheduled only once,
		// so a second doWork on the same task throws IllegalStateException.
		this.timeoutTask = new LoginTimeoutTimerTask(this);
		this.startTime = System.currentTimeMillis();
	}
	
	public abstract void connect();

	@Override
	public final void doWork() {
		this.timer = new Timer();
		this.timer.schedule(this.timeoutTask, 60000L);
		String str = (new StringBuilder("登录任务:")).append(this.startTime).toString();
		connect();
	}
	
	public final void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	public final void succeed(String account, String token) {
		this.completed = true;
		
		if(this.listener != null && !finished)
			this.listener.onResult(account, token);

		if (this.timer != null)
			this.timer.cancel();
		
		finished = true;
	}
	
	public final void expire() {
		String str = (new StringBuilder("被动超时:")).append(this.startTime).toString();
		this.finished = true;
		if (this.timer != null)
			this.timer.cancel();
	}

	public final void fail() {
		this.completed = true;

		if (this.listener != null && !finished)
			this.listener.onFailure();
		
		if (this.timer != null)
			this.timer.cancel();
		
		finished = true;
	}

	public final void timeout() {
		this.completed = true;

		// the callback handles a login that timed out in onSuccess, which no other result reaches
		if (this.listener != null && !finished)
			this.listener.onSuccess();
		
		if (this.timer != null)
			this.timer.cancel();
		
		finished = true;
	}

}
