package cn.cj.pe.mail;

import cn.cj.pe.f.store.SslTrustManagers;
import cn.cj.pe.mail.store.ImapStore;
import cn.cj.pe.mail.store.Pop3Store;
import cn.cj.recipient.Account2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The store on the account's server, reached through the javax.mail providers: IMAP or POP3 as
 * the account's store URI says. One store is kept per URI and its connection is reused.
 */
public abstract class RemoteStore extends MessageStore {
	private static final Map<String, RemoteStore> STORES = new HashMap<String, RemoteStore>();

	protected final Account2 account;
	protected final ServerSettings settings;
	private javax.mail.Store store;

	protected RemoteStore(Account2 account, ServerSettings settings) {
		this.account = account;
		this.settings = settings;
	}

	public static synchronized RemoteStore getInstance(Account2 account) throws MessagingException {
		String uri = account.getStoreUri();
		if (uri == null) throw new ConfigException("No incoming server for " + account.getEmail());
		RemoteStore store = STORES.get(uri);
		if (store == null) {
			ServerSettings settings;
			try {
				settings = StoreUri.decode(uri);
			} catch (IllegalArgumentException e) {
				throw new ConfigException(e.getMessage(), e);
			}
			if (settings.type.equals("IMAP")) store = new ImapStore(account, settings);
			else if (settings.type.equals("POP3")) store = new Pop3Store(account, settings);
			else throw new ConfigException("Unknown store " + settings.type);
			STORES.put(uri, store);
		}
		return store;
	}

	/** Forgets the store kept for the URI, so the next getInstance connects with new settings. */
	public static synchronized void removeInstance(String uri) {
		RemoteStore store = STORES.remove(uri);
		if (store != null) store.close();
	}

	/** "imap" or "pop3". */
	protected abstract String getProtocol();

	/** Whether messages can be moved between folders on the server. */
	public abstract boolean isMoveCapable();

	public Account2 getAccount() { return account; }

	public DownloadRequest2 getDownloadFolder(String name) throws MessagingException {
		return getFolder(name);
	}

	/**
	 * The connected javax.mail store; it connects again when the connection was lost.
	 */
	public synchronized javax.mail.Store connect() throws MessagingException {
		try {
			if (store == null || !store.isConnected()) {
				String protocol = protocolName(getProtocol(), settings);
				store = createSession(settings, protocol).getStore(protocol);
				store.connect(settings.host, settings.port, settings.username, settings.password);
			}
			return store;
		} catch (javax.mail.MessagingException e) {
			store = null;
			throw wrap(e);
		}
	}

	/** Connects and logs in, so bad settings are reported. */
	public void checkSettings() throws MessagingException {
		connect();
	}

	public synchronized void close() {
		try {
			if (store != null) store.close();
		} catch (javax.mail.MessagingException e) {
			// the connection is dropped either way
		}
		store = null;
	}

	public static MessagingException wrap(Exception e) {
		if (e instanceof MessagingException) return (MessagingException) e;
		if (e instanceof javax.mail.AuthenticationFailedException) return new AuthenticationFailedException(e.getMessage(), e);
		return new MailException(e.getMessage(), e);
	}

	/** The javax.mail protocol: the SSL variant ("imaps", "smtps") for SSL/TLS connections. */
	static String protocolName(String protocol, ServerSettings settings) {
		boolean ssl = settings.connectionSecurity == ConnectionSecurity.SSL_TLS_OPTIONAL
				|| settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED;
		return ssl ? protocol + "s" : protocol;
	}

	/**
	 * A session for the server: timeouts, peek, STARTTLS as the settings ask, and for SSL the trust
	 * managers of SslTrustManagers (any certificate for the "optional" settings).
	 */
	static Session createSession(ServerSettings settings, String protocol) throws MessagingException {
		Properties props = new Properties();
		String p = "mail." + protocol + ".";
		props.put(p + "connectiontimeout", "30000");
		props.put(p + "timeout", "60000");
		// a fetched IMAP message stays unread on the server
		props.put(p + "peek", "true");
		ConnectionSecurity security = settings.connectionSecurity == null ? ConnectionSecurity.NONE : settings.connectionSecurity;
		if (security == ConnectionSecurity.STARTTLS_OPTIONAL || security == ConnectionSecurity.STARTTLS_REQUIRED) {
			props.put(p + "starttls.enable", "true");
			props.put(p + "starttls.required", String.valueOf(security == ConnectionSecurity.STARTTLS_REQUIRED));
		}
		if (security != ConnectionSecurity.NONE) {
			boolean secure = security == ConnectionSecurity.STARTTLS_REQUIRED || security == ConnectionSecurity.SSL_TLS_REQUIRED;
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { SslTrustManagers.getTrustManager(settings.host, secure) }, null);
				props.put(p + "ssl.socketFactory", context.getSocketFactory());
				if (!secure) props.put(p + "ssl.checkserveridentity", "false");
			} catch (Exception e) {
				throw new ConfigException("SSL is not available", e);
			}
		}
		if (settings.username != null) props.put(p + "auth", "true");
		return Session.getInstance(props);
	}
}
