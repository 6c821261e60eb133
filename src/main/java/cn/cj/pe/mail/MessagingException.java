package cn.cj.pe.mail;

/**
 * A failure of the mail layer: the local store, a remote store or a transport.
 */
public class MessagingException extends Exception {

	public MessagingException(String message) {
		super(message);
	}

	public MessagingException(String message, Throwable cause) {
		super(message, cause);
	}

	// Entry point for subclasses that pass a dummy byte, as ApiException does
	protected MessagingException(String message, byte unused) {
		this(message);
	}
}
