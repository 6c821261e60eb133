package cn.cj.pe.mail;

/**
 * A server refused or broke off a mail operation.
 */
public class MailException extends MessagingException {

	public MailException(String message) {
		super(message);
	}

	public MailException(String message, Throwable cause) {
		super(message, cause);
	}
}
