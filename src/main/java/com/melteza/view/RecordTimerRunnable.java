/*
 * Shows the time elapsed since startTime. Once 90 seconds have passed in Record state, it turns
 * the hint red and shows the length-limit warning.
 */
package com.melteza.view;

import android.graphics.Color;
import android.view.View;

final class RecordTimerRunnable implements Runnable {
	final RecordView recordView;

	RecordTimerRunnable(final RecordView recordView2) {
		this.recordView = recordView2;
	}

	@Override
	public void run() {
		// Whole seconds are truncated, so 90999 ms shows as 90''.
		int duration = (int) ((System.currentTimeMillis() - recordView.startTime) / 1000);
		recordView.timeText.setVisibility(View.VISIBLE);
		recordView.timeText.setText(duration + "''");
		if (System.currentTimeMillis() - recordView.startTime >= 90000
				&& recordView.state == RecordState.Record) {
			recordView.tipText.setTextColor(Color.RED);
			recordView.tipText.setText("最长可录制2分钟");
		}
	}
}
