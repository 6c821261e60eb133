package cn.cj.pe.f.store;

/**
 * Carries a checked failure out of a DbOperation.
 */
public class StoreException extends RuntimeException {
	public StoreException(Throwable cause) {
		super(cause);
	}
}
