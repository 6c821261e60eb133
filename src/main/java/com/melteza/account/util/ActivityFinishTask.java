/*
 * Timer task that, when run, sets result 5 on the given context and finishes it; the context must
 * be an Activity, and a null context makes it do nothing.
 */
package com.melteza.account.util;

import android.app.Activity;
import android.content.Context;

import java.util.TimerTask;

final class ActivityFinishTask extends TimerTask {
	final AccountSetup owner;

	private final Context context;

	ActivityFinishTask(AccountSetup owner, Context context) {
		this.owner = owner;
		this.context = context;

	}

	@Override
	public final void run() {
		if (this.context != null) {
			((Activity) this.context).setResult(5);
			((Activity) this.context).finish();
		}

	}
}
