/*
 * After a successful share, records the selected node as current, returns its id to the caller in
 * a result intent and finishes the activity.
 */
package com.melteza.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melteza.cloud.CloudManager;

final class ShareSuccessRunnable implements Runnable {
	final ShareEventListener listener;

	ShareSuccessRunnable(ShareEventListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		CloudManager.getInstance().setCurrentNode(this.listener.activity.parentNode);
		Intent intent = new Intent();
		// For example, an id of "f1" gives the URI "cloud:/f1".
		intent.setData(Uri.parse("cloud:/" + this.listener.activity.parentNode.id));
		this.listener.activity.setResult(Activity.RESULT_OK, intent);
		listener.activity.finish();
	}
}
