package com.melteza.view;

import android.graphics.Color;

final class RecordWaitRunnable implements Runnable {
	final RecordView recordView;

	RecordWaitRunnable(final RecordView recordView) {
		this.recordView = recordView;
	}

	@Override
	public void run() {
		// Blocks input while busy. RecordPlayRunnable or RecordReadyRunnable re-enables the button.
		recordView.controlButton.setEnabled(false);
		recordView.tipText.setTextColor(Color.parseColor("#a8a8a8"));
		recordView.tipText.setText("请稍侯...");
	}
}
