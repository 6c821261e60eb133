/*
 * Lists five connection security choices, from none to SSL/TLS required.
 */
package cn.cj.pe.mail;

public enum ConnectionSecurity {
	NONE, STARTTLS_OPTIONAL, STARTTLS_REQUIRED, SSL_TLS_OPTIONAL, SSL_TLS_REQUIRED
}
