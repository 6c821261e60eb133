/*
 * Voice clip panel: one control button first records and then plays, a restart button discards the
 * clip and an add button passes its Uri to a UriCallback. AudioRecorder and AudioPlayer report
 * through the RecordListener and PlayListener callbacks, and each callback that changes the
 * display posts a runnable to the view instead of touching child views directly. The state field
 * decides, on each control tap, whether the tap drives the recorder or the player; this class
 * itself only sets it to Record initially.
 */
package com.melteza.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;
import com.skyhi.audio.AudioPlayer;
import com.skyhi.audio.AudioRecorder;
import com.skyhi.audio.PlayListener;
import com.skyhi.audio.RecordListener;

public class RecordView extends FrameLayout implements View.OnClickListener, RecordListener, PlayListener {
	private AudioPlayer player;
	private AudioRecorder recorder;
	ImageView controlButton;
	View controlLayout;
	/**
	 * Length in the unit onRecordFinished supplies; reset puts it back to 0.
	 */
	long duration;
	private UriCallback listener;
	private TextView addButton;
	private TextView restartButton;
	RecordState state = RecordState.Record;
	/**
	 * Set by the record and play start callbacks; the stop tap measures against it.
	 */
	long startTime;

	TextView timeText;
	TextView tipText;
	Uri uri;
	AutoPlayImageView volumeView;

	public RecordView(Context context) {
		super(context);
		initViews();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.message_compose_record_view, this);
		volumeView = (AutoPlayImageView) findViewById(R.id.volumn);
		controlButton = (ImageView) findViewById(R.id.control);
		timeText = (TextView) findViewById(R.id.time);
		tipText = (TextView) findViewById(R.id.tip);
		controlLayout = findViewById(R.id.control2_ly);
		restartButton = (TextView) findViewById(R.id.restart);
		addButton = (TextView) findViewById(R.id.add);

		controlButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	private void refreshView() {
		post(new RecordReadyRunnable(this));
	}

	/**
	 * Cancels an active recording, stops playback and clears the clip, so add afterwards passes
	 * null; onRecordCanceled and onRecordError also end here.
	 */
	public final void reset() {
		if (this.recorder != null) {
			recorder.cancel();
			this.recorder = null;
		}
		if (this.player != null) {
			player.stop();
			this.player = null;
		}
		this.startTime = 0L;
		this.uri = null;
		this.duration = 0L;
		refreshView();
	}

	@Override
	public final void onVolumeChanged(double num) {
		post(new RecordVolumeRunnable(this, num));
	}

	@Override
	public final void onRecordFinished(Uri uri, int duration) {
		this.duration = duration;
		this.uri = uri;
		refreshView();
	}

	@Override
	public final void onRecordStarted() {
		this.startTime = System.currentTimeMillis();
		post(new RecordPauseRunnable(this));
	}

	@Override
	public final void onRecordCanceled() {
		reset();
	}

	@Override
	public final void onRecordError() {
		reset();
	}

	@Override
	public final void onPlayPrepared() {
		post(new RecordWaitRunnable(this));
	}

	@Override
	public final void onPlayCompleted() {
		// Cleared so the next control tap creates a fresh player; onPlayStopped skips this because
		// the tap that stopped playback already nulled it.
		this.player = null;
		post(new RecordStopRunnable(this));
	}

	@Override
	public final void onPlayStarted() {
		this.startTime = System.currentTimeMillis();
		post(new RecordPlayRunnable(this));
	}

	public Uri getUri() {
		return this.uri;
	}

	@Override
	public final void onPlayStopped() {
		post(new RecordStopRunnable(this));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.add:
			if (listener != null) {
				// uri is null until a recording finishes, and again after reset.
				listener.onUriPicked(uri);
			}
			break;

		case R.id.control:
			// Taps within 800 ms of the previous one are dropped.
			if (NetworkUtil.isFastClick(800)) {
				return;
			}
			if (state == RecordState.Record) {
				if (this.recorder == null) {
					this.recorder = new AudioRecorder();
					recorder.setListener(this);
					recorder.start();
					return;
				}
				// A stop tap less than one second after recording began, for example at 600 ms,
				// shows a short-recording toast and recording continues.
				if (System.currentTimeMillis() - this.startTime < 1000L) {
					ToastUtil.show(getContext(), "录音时长过短", Toast.LENGTH_SHORT);
					ToastUtil.dismiss();
					return;
				}
				// The clip arrives later through onRecordFinished, which stores uri and duration.
				recorder.stop();
				this.recorder = null;
			} else if (state == RecordState.Play) {
				if (player == null) {
					player = new AudioPlayer();
					player.setListener(this);
					player.play(uri);
					return;
				}
				player.stop();
				this.player = null;
			}
			break;

		case R.id.restart:
			reset();
			break;
		}
	}

	public void setOnRecordListener(UriCallback listener) {
		this.listener = listener;
	}

}
