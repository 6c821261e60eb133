/*
 * Runs on the helper's handler with the component URL. An empty URL shows a network toast;
 * otherwise the download prompt opens and the result listener is told the dialog was dismissed.
 */
package com.melteza.account.util;

import android.text.TextUtils;
import android.widget.Toast;

final class PromptRunnable implements Runnable {
final ComponentUrlCallback callback;
private final String text;
	PromptRunnable(ComponentUrlCallback callback, String text) {
		this.callback = callback;
		this.text = text;
	}

	@Override
	public final void run() {
		if (TextUtils.isEmpty(this.text)) {
			Toast.makeText(this.callback.initListener.helper.activity, "网络异常", Toast.LENGTH_LONG).show();
		} else {
			this.callback.initListener.helper.showDownloadPrompt(this.text);
			this.callback.initListener.helper.callback.onDialogDismissed();
		}
    }
}
