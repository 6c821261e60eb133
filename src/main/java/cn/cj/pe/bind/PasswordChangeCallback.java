/*
 * Receives a password change outcome: success, refused password or other failure.
 */
package cn.cj.pe.bind;

public interface PasswordChangeCallback {
	void onSuccess();
	void onBadPassword();
	void onError();
}
