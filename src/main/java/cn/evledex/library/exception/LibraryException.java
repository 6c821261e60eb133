/*
 * An unchecked library failure, carrying a message and optionally the exception that caused it.
 */
package cn.evledex.library.exception;

public class LibraryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LibraryException(String message) {
		super(message);
	}

	public LibraryException(String message, Throwable cause) {
		super(message, cause);
	}
}
