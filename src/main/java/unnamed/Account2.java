package unnamed;

import java.io.Serializable;

/**
 * The server settings of one mail account while it is being added or edited: carried from screen to
 * screen as an intent extra. Ports are kept as the text the user typed.
 */
public class Account2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String password;
    /** "imap" or "pop3". */
    public String protocol;
    public String inServer;
    public String inPort;
    /** 0 none, 1 SSL/TLS. */
    public int inSecurity;
    public String outProtocol = "smtp";
    public String outServer;
    public String outPort;
    public int outSecurity;
    public String outUserName;
    public String outPassword;
    /** The outgoing server wants a login. */
    public boolean outChecked = true;
    public boolean ssl;
    /** AccountFlags.STATE_*. */
    public int state;
}
