/*
 * Shows the input volume meter with a level derived from the given volume.
 */
package com.melteza.view;

import android.view.View;

import cn.cj.recipient.R;

final class RecordVolumeRunnable implements Runnable {
	final RecordView recordView;
	private final double volume;

	RecordVolumeRunnable(final RecordView recordView, final double volume) {
		this.recordView = recordView;
		this.volume = volume;
	}

	@Override
	public void run() {
		// Takes tens of volume, clamped to 0..4; for example, 37.5 gives 3, 62 gives 4 and -15
		// gives 0.
		int level = (int) (volume / 10);
		level = Math.min(4, Math.max(0, level));
		recordView.volumeView.setVisibility(View.VISIBLE);
		recordView.volumeView.setImageResource(R.drawable.input_voice_volum);
		recordView.volumeView.setImageLevel(level);
	}
}
