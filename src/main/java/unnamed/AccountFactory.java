/*
 * Builds an unsaved Account2 from an address and password alone; createAccount only forwards to
 * create.
 */
package unnamed;

import java.util.Locale;

/**
 * Guesses an account's servers from its address: imap./pop./smtp. on the address's domain, with
 * the usual ports.
 */
public class AccountFactory {
    public static Account2 createAccount(String address, String password, String protocol) {
        return create(address, password, protocol);
    }

    public static Account2 create(String address, String password, String protocol) {
        Account2 account = new Account2();
        String domain = address == null || address.indexOf('@') < 0 ? ""
                : address.substring(address.indexOf('@') + 1).toLowerCase(Locale.ENGLISH);
        account.userName = address;
        account.password = password;
        account.protocol = protocol;
        // Any protocol but imap (case ignored), null included, gets POP3 servers; the ports are
        // set as text, with inSecurity left at 0.
        boolean imap = "imap".equalsIgnoreCase(protocol);
        account.inServer = (imap ? "imap." : "pop.") + domain;
        account.inPort = imap ? "143" : "110";
        account.outServer = "smtp." + domain;
        account.outPort = "25";
        account.outUserName = address;
        account.outPassword = password;
        return account;
    }
}
