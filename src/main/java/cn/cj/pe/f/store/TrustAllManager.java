package cn.cj.pe.f.store;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * X.509 trust manager whose check methods have empty bodies, so they return normally for any
 * chain. getAcceptedIssuers returns null. The package-private byte constructor lets
 * SslTrustManagers create it.
 */
final class TrustAllManager implements X509TrustManager {

    private TrustAllManager() {
    }

    TrustAllManager(byte b) {
        this();
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificate, String authType) {

    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificate, String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
