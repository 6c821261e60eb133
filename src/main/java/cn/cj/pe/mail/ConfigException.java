package cn.cj.pe.mail;

/**
 * The account's server settings are incomplete or not understood.
 */
public class ConfigException extends MessagingException {

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
