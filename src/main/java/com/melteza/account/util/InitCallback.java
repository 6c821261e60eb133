/*
 * Handles recognizer initialization. Code 0 starts listening through the helper's
 * RecognizerCallback and shows the dialog, while any other code asks the utility for the component
 * URL, which leads to the download prompt.
 */
package com.melteza.account.util;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechUtility;

final class InitCallback implements InitListener {
	final SpeechInputHelper helper;
	
	InitCallback(SpeechInputHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onInit(ISpeechModule module, int code) {
		if (code == 0) {
			helper.recognizer.startListening(helper.recognizerListener);
			if (helper.dialog != null) {
				try {
					helper.dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			SpeechUtility.getUtility(helper.activity).requestComponentUrl(module, new ComponentUrlCallback(this));
		}
	}
}
