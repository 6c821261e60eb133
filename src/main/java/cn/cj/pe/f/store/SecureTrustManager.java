/*
 * Checks server certificates first with the system's default trust manager and, only if that
 * rejects the chain, with the key store's trust manager when one exists. One instance per host is
 * cached and handed out, so callers always get the same manager for a host. Client checks and the
 * accepted issuers go to the default manager alone.
 */
package cn.cj.pe.f.store;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server certificate that the system trusts, or that the app's own key store holds.
 */
final class SecureTrustManager implements X509TrustManager {
	/**
	 * Filled per distinct host and never emptied, guarded by the class lock in getInstance.
	 */
	private static final Map<String, SecureTrustManager> MANAGERS = new HashMap<String, SecureTrustManager>();
	private final String host;

	private SecureTrustManager(String host) {
		this.host = host;
	}

	static synchronized X509TrustManager getInstance(String host) {
		SecureTrustManager manager = MANAGERS.get(host);
		if (manager == null) {
			manager = new SecureTrustManager(host);
			MANAGERS.put(host, manager);
		}
		return manager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		SslTrustManagers.defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			SslTrustManagers.defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			// Without a key store manager, the default manager's rejection is thrown unchanged.
			if (SslTrustManagers.keyStoreTrustManager == null) throw e;
			try {
				SslTrustManagers.keyStoreTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException e2) {
				// A rejection by both managers is rethrown naming the host, with the key store's
				// cause.
				throw new CertificateException("Certificate of " + host + " is not trusted", e2);
			}
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return SslTrustManagers.defaultTrustManager.getAcceptedIssuers();
	}
}
