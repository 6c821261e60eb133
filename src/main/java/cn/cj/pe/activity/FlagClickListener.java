/*
 * Routes clicks from the message view to the activity. The flag, read and task views toggle flag,
 * read state and alarm, in that order, and a click on any other view id is ignored.
 */
package cn.cj.pe.activity;

import android.view.View;

import cn.cj.recipient.R;

final class FlagClickListener implements View.OnClickListener {

	final ShowMessageRunnable owner;

	FlagClickListener(ShowMessageRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.flag) {
			this.owner.listener.activity.toggleFlag();
		} else if (v.getId() == R.id.read) {
			this.owner.listener.activity.toggleRead();
		} else if (v.getId() == R.id.task) {
			this.owner.listener.activity.toggleAlarm();
		}
	}
}
