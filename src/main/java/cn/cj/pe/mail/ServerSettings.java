package cn.cj.pe.mail;

import java.util.Collections;
import java.util.Map;

/**
 * The settings of one server of an account, as its store or transport URI holds them.
 */
public class ServerSettings {
	/** "IMAP", "POP3" or "SMTP". */
	public final String type;
	public String host;
	public int port;
	public ConnectionSecurity connectionSecurity;
	public final String authenticationType;
	public final String username;
	public final String password;
	public final Map<String, String> extra;

	public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
			String authenticationType, String username, String password, Map<String, String> extra) {
		this.type = type;
		this.host = host;
		this.port = port;
		this.connectionSecurity = connectionSecurity;
		this.authenticationType = authenticationType;
		this.username = username;
		this.password = password;
		this.extra = extra == null ? Collections.<String, String>emptyMap() : extra;
	}

	public ServerSettings newPassword(String newPassword) {
		return new ServerSettings(type, host, port, connectionSecurity, authenticationType, username, newPassword, extra);
	}
}
