/*
 * Fires on the Timer thread 60 seconds after doWork and, if no result was reached yet, reports the
 * timeout through its owning task.
 */
package cn.cj.pe.bind;

import java.util.TimerTask;

final class LoginTimeoutTimerTask extends TimerTask {
	final LoginTask2 owner;

	LoginTimeoutTimerTask(LoginTask2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!this.owner.completed) {
			String str = (new StringBuilder("主动超时:")).append(this.owner.startTime).toString();
			this.owner.timeout();
		}
	}

}
