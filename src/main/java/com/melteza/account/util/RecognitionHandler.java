/*
 * Applies recognizer events to the dialog views on the handler's thread, switching on the codes
 * that RecognizerCallback sends.
 */
package com.melteza.account.util;

import android.os.Handler;
import android.os.Message;

import com.iflytek.speech.RecognizerResult;

final class RecognitionHandler extends Handler {
	final SpeechInputHelper helper;
	RecognitionHandler(SpeechInputHelper helper) {
		this.helper = helper;
	}

	@Override
    public final void dispatchMessage(Message msg) {
        // Every message clears initListener, so the next startRecognition creates a new
        // InitCallback.
        helper.initListener = null;
        switch (msg.what) {
            // Code 1 carries the volume level in arg1.
            case 1:
                helper.updateVolumeWave(msg.arg1);
                break;
            case 3:
                helper.showRecognitionError("识别出错 错误码:" + msg.arg1);
                return;
            case 4:
                helper.showMicrophone();
                return;
            case 5:
                helper.showAnimation();
                return;
            case 6:
                // Code 6 carries the RecognizerResult in obj.
                RecognizerResult result = (RecognizerResult) msg.obj;
                helper.onRecognizeResult(result);
                return;
        }
    }
}
