/*
 * Receives recognized text, an empty string after dismissal, and the download-prompt notice.
 */
package com.melteza.account.util;

public interface SpeechResultListener {
	public void onDialogDismissed();
	public void onRecognized(String message);
}
