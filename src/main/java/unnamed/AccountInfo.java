package unnamed;

/**
 * An account as it comes from outside the settings screens: typed in on the add-account screen or
 * handed over by a provisioning message. getDisplayAddress() is the address it shows as.
 */
public class AccountInfo {
    public String account;
    public String password;
    public String address;
    public String emailAddress;
    public String displayName;
    public String username;
    public String server;
    public int incomingPort;
    public int outgoingPort;
    public boolean useSsl;
    public boolean useTls;
    public String syncFolder;
    public String domain;
    public String signature;
    public String extraInfo;
    public int userType;
    public long id = -1L;

    public String getDisplayAddress() {
        if (address != null) {
            return address;
        }
        return emailAddress != null ? emailAddress : account;
    }
}
