package unnamed;

/** Where and how to reach the incoming and outgoing servers of an account, for a check or a job. */
public class ServerConfig {
    public String address;
    public String protocol;
    public String host;
    public int port;
    public int security;
    public String userName;
    public String password;
    public String outHost;
    public int outPort;
    public int outSecurity;
    public boolean outAuth;
    public String outUserName;
    public String outPassword;
}
