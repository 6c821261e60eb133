/*
 * Callback for a result code with message, plus success and failure.
 */
package cn.cj.pe.bind;

public interface ResultCallback {
	void onResult(String customerResultCode, String customerResultMsg);
	void onSuccess();
	void onFailure();
}
