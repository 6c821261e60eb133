package com.huawei.tep.component.net.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * <socket factory that checks certificates against the given trust store>
 */
class MySSLSocketFactory extends SSLSocketFactory
{
    /*
     * <sslcontext>
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    
    /*
     * <constructor>
     */
    public MySSLSocketFactory(SSLContext sslContext) throws KeyManagementException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // The superclass is built with no trust store and never used for sockets; this replaces
        // the default TLS context from the field, so the supplied context decides every handshake.
        super((KeyStore)null);
        this.sslContext = sslContext;
    }
    
    /*
     * <constructor>
     */
    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
        KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        
        /* <if truststore is null, use defalt trust certification> */
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null trust store makes the factory fall back to the platform's default trusted
        // certificates.
        tmf.init(truststore);
        
        // No key managers are passed, so no client certificate is offered; a null random source
        // means the default one.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        throws IOException
    {
        // Both overrides go through sslContext, so its trust managers check every connection;
        // the superclass host name verifier checks the layered socket here.
        SSLSocket sslSocket =
            (SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
