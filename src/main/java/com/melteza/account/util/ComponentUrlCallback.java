/*
 * Receives the component URL after a failed init and posts a PromptRunnable carrying it to the
 * helper's handler.
 */
package com.melteza.account.util;

import com.iflytek.speech.SpeechUtility;

final class ComponentUrlCallback implements
SpeechUtility.RequestComponentUrlListener {
	final InitCallback initListener;
	ComponentUrlCallback(InitCallback initCallback) {
		this.initListener = initCallback;
	}

	@Override
	public final void onResult(String cmpUrl, int type) {
		this.initListener.helper.handler.post(new PromptRunnable(this, cmpUrl));
	}
}
