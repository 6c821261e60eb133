/*
 * Restores the recorder widget after a busy phase: it re-enables the button and resets the grey
 * hint colour, then picks the mode from whether a recording uri exists. Without one, the widget
 * returns to Record mode and shows only the tap-to-record hint. With one, it switches to Play mode
 * and shows the duration and the control layout.
 */
package com.melteza.view;

import android.graphics.Color;
import android.view.View;

import cn.cj.recipient.R;

final class RecordReadyRunnable implements Runnable {
	final RecordView recordView;
	
	RecordReadyRunnable(final RecordView recordView) {
		this.recordView = recordView;
	}
	
	@Override
	public void run() {
		recordView.controlButton.setEnabled(true);
		recordView.tipText.setTextColor(Color.parseColor("#a8a8a8"));
		if (recordView.uri == null) {
			recordView.state = RecordState.Record;
			recordView.tipText.setText("点击录音");
			recordView.controlButton.setImageResource(R.drawable.message_compose_record_view_record);
			recordView.tipText.setVisibility(View.VISIBLE);
			recordView.volumeView.setVisibility(View.GONE);
			recordView.timeText.setVisibility(View.GONE);
			recordView.controlLayout.setVisibility(View.GONE);
		} else {
			recordView.state = RecordState.Play;
			// The duration is shown with two apostrophes; for example, 12 becomes 12''.
			recordView.timeText.setText(recordView.duration + "''");
			recordView.controlButton.setImageResource(R.drawable.message_compose_record_view_play);
			recordView.tipText.setVisibility(View.GONE);
			recordView.volumeView.setVisibility(View.GONE);
			recordView.timeText.setVisibility(View.VISIBLE);
			recordView.controlLayout.setVisibility(View.VISIBLE);
		}
	}
}
