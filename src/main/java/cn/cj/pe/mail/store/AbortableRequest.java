package cn.cj.pe.mail.store;

/**
 * A folder whose running transfer can be aborted by dropping its connection.
 */
public interface AbortableRequest {
	void abort();
}
