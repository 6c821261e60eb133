/*
 * Puts the record control into its running look, with the pause icon on the button and a
 * tap-to-stop hint.
 */
package com.melteza.view;

import cn.cj.recipient.R;

final class RecordPauseRunnable implements Runnable {
	final RecordView recordView;

	RecordPauseRunnable(final RecordView recordView) {
		this.recordView = recordView;
	}

	@Override
	public void run() {
		recordView.controlButton.setImageResource(R.drawable.message_compose_record_view_pause);
		recordView.tipText.setText("点击停止");
	}
}
