/*
 * Runs when the recognition dialog closes. Unless the button reads "确定", it cancels the
 * recognizer, drops the InitCallback and reports an empty string, and this also happens after a
 * successful result.
 */
package com.melteza.account.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
final	SpeechInputHelper helper;
	DialogDismissListener(SpeechInputHelper helper) {
		this.helper = helper;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!this.helper.cancelButton.getText().equals("确定")) {
			this.helper.recognizer.cancel(this.helper.recognizerListener);
			this.helper.initListener = null;
			if (this.helper.callback != null) {
				this.helper.callback.onRecognized("");
			}
		}
	}
}
