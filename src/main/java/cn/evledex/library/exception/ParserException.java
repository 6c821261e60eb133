/*
 * An unchecked parser failure holding a message and, when given, the exception that caused it.
 */
package cn.evledex.library.exception;

public class ParserException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
