/*
 * Stops and hides the animated volume view, then shows the stored duration and the play icon on
 * the button, putting the widget back in its idle playback look.
 */
package com.melteza.view;

import android.view.View;

import cn.cj.recipient.R;

final class RecordStopRunnable implements Runnable {
	final RecordView recordView;

	RecordStopRunnable(final RecordView recordView) {
		this.recordView = recordView;
	}

	@Override
	public void run() {
		recordView.volumeView.setVisibility(View.GONE);
		recordView.volumeView.stopAutoPlay();
		recordView.timeText.setVisibility(View.VISIBLE);
		recordView.timeText.setText(recordView.duration + "''");
		recordView.controlButton
				.setImageResource(R.drawable.message_compose_record_view_play);
	}
}
