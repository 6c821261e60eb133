package cn.cj.pe.mail.store;

/**
 * A folder whose running transfer can be cancelled; the folder is closed.
 */
public interface CancelableRequest {
	void cancel();
}
