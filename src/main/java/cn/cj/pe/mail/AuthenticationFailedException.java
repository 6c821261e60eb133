package cn.cj.pe.mail;

/**
 * The server refused the account's user name or password.
 */
public class AuthenticationFailedException extends MessagingException {

	public AuthenticationFailedException(String message) {
		super(message);
	}

	public AuthenticationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
