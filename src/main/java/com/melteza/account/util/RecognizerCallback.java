/*
 * Turns recognizer events into messages on the helper's uiHandler, so the views are touched only
 * from that handler's thread. The codes are 4 for speech start, 5 for speech end, 3 for an error,
 * 6 for a result and 1 for volume.
 */
package com.melteza.account.util;

import android.os.Message;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;

final class RecognizerCallback extends RecognizerListener.Stub {
final	SpeechInputHelper helper;
	RecognizerCallback(SpeechInputHelper helper) {
		this.helper = helper;
	}
	@Override
	public final void onBeginOfSpeech() {
		this.helper.uiHandler.sendEmptyMessage(4);
	}

	@Override
	public final void onEndOfSpeech() {
		this.helper.uiHandler.sendEmptyMessage(5);
	}

	@Override
	public final void onError(int error) {
		Message message = this.helper.uiHandler.obtainMessage(3);
		message.arg1 = error;
		this.helper.uiHandler.sendMessage(message);
	}

	@Override
	public final void onResult(RecognizerResult recognizerResult, boolean islast) {
		if (recognizerResult != null) {
			Message message = helper.uiHandler.obtainMessage(6);
			message.obj = recognizerResult;
			this.helper.uiHandler.sendMessage(message);
		} else {
			// A null result is sent as error 3 with arg1 left at 0, so the dialog text becomes
			// "识别出错 错误码:0". Since that contains "错误码:", it gets the retry message and the "确定"
			// label.
			Message message = helper.uiHandler.obtainMessage(3);
			helper.uiHandler.sendMessage(message);
		}
	}

	@Override
	public final void onVolumeChanged(int volume) {
		Message message = this.helper.uiHandler.obtainMessage(1, volume, 0);
		this.helper.uiHandler.sendMessage(message);
	}
}
