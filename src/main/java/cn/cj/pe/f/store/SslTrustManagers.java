/*
 * Builds X.509 trust managers once, when the class loads. One trust manager is built from a
 * keystore file in the app's private storage and one from the system defaults, and a pass-through
 * manager is also created. getTrustManager hands out SecureTrustManager for secure connections and
 * the pass-through manager otherwise. setPinnedCertificates stores an array in a static field.
 */
package cn.cj.pe.f.store;

import android.content.Context;

import cn.cj.recipient.M9;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.io.IOUtils;

public final class SslTrustManagers {

    private static File keyStoreFile;

    static KeyStore keyStore = null;
    private static X509Certificate[] pinnedCertificates = null;
    private static X509TrustManager trustAllManager;

    static X509TrustManager defaultTrustManager = null;

    static X509TrustManager keyStoreTrustManager = null;

    static {
        FileInputStream fileInputStreamReader = null;
        // NoSuchAlgorithmException and KeyStoreException are swallowed, leaving the trust-manager
        // fields that were not yet set as null.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            File dir = M9.application.getDir("KeyStore", Context.MODE_PRIVATE);
            keyStoreFile = new File(dir + File.separator + "KeyStore.bks");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // If the file does not exist, the stream stays null, and KeyStore.load then creates an
            // empty keystore.
            try {
                fileInputStreamReader = new FileInputStream(keyStoreFile);
            } catch (FileNotFoundException e) {
            }
            try {
                keyStore.load(fileInputStreamReader, "".toCharArray());
            } catch (IOException e) {
                // On a read or certificate error keyStore becomes null. The factory below is then
                // initialised with null and falls back to the system default trust source.
                keyStore = null;
            } catch (CertificateException e) {
                keyStore = null;
            }
            trustManagerFactory.init(keyStore);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            if (trustManagers != null) {
                // Takes the first X509TrustManager the factory offers; if none is offered, the
                // field stays null.
                for (TrustManager tm : trustManagers) {
                    if (tm instanceof X509TrustManager) {
                        keyStoreTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            }

            // A second factory, initialised with no keystore, gives the system default trust
            // manager.
            trustManagerFactory = TrustManagerFactory.getInstance("X509");

            trustManagerFactory.init((KeyStore) null);

            trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers != null) {
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {

                        defaultTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } finally {
            // Runs on every path, including when no stream was opened.
            IOUtils.closeQuietly(fileInputStreamReader);
        }
        // Created outside the try, so it exists even when the keystore setup fails.
        trustAllManager = new TrustAllManager((byte) 0);

    }

    public static X509TrustManager getTrustManager(String host, boolean secure) {
        if (secure) {
            // The host is passed to SecureTrustManager.getInstance; when secure is false, the host
            // is ignored.
            return SecureTrustManager.getInstance(host);
        }
        return trustAllManager;
    }

    public static void setPinnedCertificates(X509Certificate[] pinnedCertificates) {

        SslTrustManagers.pinnedCertificates = pinnedCertificates;
    }

}
