/*
 * Handles the dialog button according to its label. After an error has set the label to "确定", a
 * click closes the dialog and restarts recognition. With any other label, a click only closes the
 * dialog.
 */
package com.melteza.account.util;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
final	SpeechInputHelper helper;
	CancelClickListener(SpeechInputHelper helper) {
		this.helper = helper;
	}
	@Override
	public final void onClick(View v) {
		if (this.helper.cancelButton.getText().equals("确定")) {
			if (this.helper.dialog != null) {
				this.helper.dialog.dismiss();
			}
			if (this.helper.animationDrawable != null && helper.animationDrawable.isRunning()) {
				this.helper.animationDrawable.stop();
			}
			// Nulling dialog and initListener makes startRecognition build a fresh dialog and a
			// new InitCallback.
			this.helper.dialog = null;
			this.helper.initListener = null;
			this.helper.startRecognition(this.helper.callback);
			this.helper.cancelButton.setText("取消");
		} else {
			if (this.helper.dialog != null) {
				this.helper.dialog.dismiss();
			}
			if (this.helper.animationDrawable != null && helper.animationDrawable.isRunning()) {
				this.helper.animationDrawable.stop();
			}
		}
	}
}
