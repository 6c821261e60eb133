/*
 * Holds the enterprise server settings of an account: address, port, user name, timeout, and SSL
 * and TLS flags. The constructor sets them once, and the getters only read them back.
 */
package unnamed;

/** The enterprise server an account reaches mail through, as its settings screen shows it. */
public class ServiceSettings {
    private final String server;
    private final int port;
    private final String username;
    private final int timeout;
    private final int sslFlag;
    private final int tlsFlag;

    /**
     * No argument is checked. A null server or user name, or any port, timeout or flag value, is
     * stored and returned exactly as given.
     */
    public ServiceSettings(String server, int port, String username, int timeout, int sslFlag, int tlsFlag) {
        this.server = server;
        this.port = port;
        this.username = username;
        this.timeout = timeout;
        this.sslFlag = sslFlag;
        this.tlsFlag = tlsFlag;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getSslFlag() {
        return sslFlag;
    }

    public int getTlsFlag() {
        return tlsFlag;
    }
}
