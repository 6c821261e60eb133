package cn.evledex.library.exception;

public class ResponseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}

	public ResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
