package com.melteza.view;

import android.view.View;

import cn.cj.recipient.R;

final class RecordPlayRunnable implements Runnable {
	final RecordView recordView;

	RecordPlayRunnable(final RecordView recordView) {
		this.recordView = recordView;
	}

	@Override
	public void run() {
		recordView.volumeView.setVisibility(View.VISIBLE);
		recordView.volumeView
				.setImageResource(R.drawable.play_voice_volum);
		// Switches to the playback animation and starts it. The button shows pause meanwhile and
		// takes taps again, which RecordWaitRunnable stopped while the player got ready.
		recordView.volumeView.startAutoPlay();
		recordView.controlButton.setEnabled(true);
		recordView.controlButton
				.setImageResource(R.drawable.message_compose_record_view_pause);
	}
}
