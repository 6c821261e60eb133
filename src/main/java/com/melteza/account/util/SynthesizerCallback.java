/*
 * Implements the synthesizer listener stub with every callback empty, so synthesis events are
 * accepted and ignored; the helper builds one alongside its other listeners.
 */
package com.melteza.account.util;

import com.iflytek.speech.SynthesizerListener;

final class SynthesizerCallback extends SynthesizerListener.Stub {
final	SpeechInputHelper helper;
	SynthesizerCallback(SpeechInputHelper helper) {
		this.helper = helper;
	}
	@Override
	public final void onBufferProgress(int percent) {
	}
	@Override
	public final void onCompleted(int errorCode) {
	}
	@Override
	public final void onSpeakBegin() {
	}
	@Override
	public final void onSpeakPaused() {
	}
	@Override
	public final void onSpeakProgress(int percent) {
	}
	@Override
	public final void onSpeakResumed() {
	}
}
