package com.melteza.exception;

import cn.cj.pe.mail.MessagingException;

/**
 * The server refused the connection security the account asked for. It tells which security the
 * server takes (0 none, 1 SSL/TLS) and whether the incoming server is IMAP (else POP3), so the
 * caller can fall back to the default ports.
 */
public class ServerSettingsException extends MessagingException {

	private final int securityType;

	private final boolean imap;

	public ServerSettingsException(String message, int securityType, boolean imap) {
		super(message);
		this.securityType = securityType;
		this.imap = imap;
	}

	public int getSecurityType() {
		return securityType;
	}

	public boolean isImap() {
		return imap;
	}
}
