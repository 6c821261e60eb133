package cn.cj.pe.mail;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Store URIs, e.g. imap://user:password@imap.example.com:143 or pop3+ssl://user:password@host:995.
 * The scheme names the protocol and the connection security: "" none, "+tls" STARTTLS, "+ssl"
 * SSL/TLS; a trailing "+" means the certificate must be valid. User and password are URL-encoded,
 * then quoted as the URI's user info (as AccountSetup builds them).
 */
public class StoreUri {

	public static ServerSettings decode(String uri) {
		return decode(uri, "IMAP");
	}

	/**
	 * An unparsable URI is a configuration error of the account, reported as IllegalArgumentException.
	 */
	static ServerSettings decode(String uri, String defaultType) {
		try {
			URI u = new URI(uri);
			String scheme = u.getScheme();
			int plus = scheme.indexOf('+');
			String type = (plus < 0 ? scheme : scheme.substring(0, plus)).toUpperCase();
			String suffix = plus < 0 ? "" : scheme.substring(plus);
			ConnectionSecurity security = suffix.startsWith("+ssl")
					? (suffix.endsWith("+") && suffix.length() > 4 ? ConnectionSecurity.SSL_TLS_REQUIRED : ConnectionSecurity.SSL_TLS_OPTIONAL)
					: suffix.startsWith("+tls")
					? (suffix.endsWith("+") && suffix.length() > 4 ? ConnectionSecurity.STARTTLS_REQUIRED : ConnectionSecurity.STARTTLS_OPTIONAL)
					: ConnectionSecurity.NONE;
			String user = null;
			String password = null;
			String auth = "PLAIN";
			if (u.getUserInfo() != null) {
				String[] info = u.getUserInfo().split(":", 3);
				user = URLDecoder.decode(info[0], "UTF-8");
				if (info.length > 1) password = URLDecoder.decode(info[1], "UTF-8");
				if (info.length > 2) auth = info[2];
			}
			int port = u.getPort() != -1 ? u.getPort() : defaultPort(type, security);
			return new ServerSettings(type.isEmpty() ? defaultType : type, u.getHost(), port, security, auth, user, password, null);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Invalid server URI " + uri, e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String encode(ServerSettings server) {
		return encode(server, false);
	}

	static String encode(ServerSettings server, boolean withAuthType) {
		String suffix;
		switch (server.connectionSecurity == null ? ConnectionSecurity.NONE : server.connectionSecurity) {
			case STARTTLS_OPTIONAL: suffix = "+tls"; break;
			case STARTTLS_REQUIRED: suffix = "+tls+"; break;
			case SSL_TLS_OPTIONAL: suffix = "+ssl"; break;
			case SSL_TLS_REQUIRED: suffix = "+ssl+"; break;
			default: suffix = "";
		}
		try {
			String userInfo = null;
			if (server.username != null) {
				userInfo = URLEncoder.encode(server.username, "UTF-8") + ":"
						+ (server.password == null ? "" : URLEncoder.encode(server.password, "UTF-8"))
						+ (withAuthType && server.authenticationType != null ? ":" + server.authenticationType : "");
			}
			return new URI(server.type.toLowerCase() + suffix, userInfo, server.host, server.port, null, null, null).toString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static int defaultPort(String type, ConnectionSecurity security) {
		boolean ssl = security == ConnectionSecurity.SSL_TLS_OPTIONAL || security == ConnectionSecurity.SSL_TLS_REQUIRED;
		if (type.equals("POP3")) return ssl ? 995 : 110;
		if (type.equals("SMTP")) return ssl ? 465 : 25;
		return ssl ? 993 : 143;
	}
}
