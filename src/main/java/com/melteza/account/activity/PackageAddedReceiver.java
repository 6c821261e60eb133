/*
 * Listens for package-added broadcasts for AppRecommendActivity and posts a RecommendRefreshTask
 * to that activity's UI thread.
 */
package com.melteza.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageAddedReceiver extends BroadcastReceiver {

	PackageAddedReceiver(AppRecommendActivity activity) {
		this.activity = activity;
	}

	final AppRecommendActivity activity;
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.runOnUiThread(new RecommendRefreshTask(this));
	}
}
