/*
 * Sends mail through the account's SMTP server using JavaMail. connect builds a session with
 * createSession, opens the smtp or smtps transport, and sends a login only when the authenticate
 * flag is set. checkSettings connects and closes at once. sendMessage opens a new connection for
 * each message and closes it afterwards, even when sending fails. ImapStore also calls
 * createSession, with its own protocol name.
 */
package com.synolor.email.mail;

import android.content.Context;

import com.synolor.emailcommon.mail.MessagingException;
import com.synolor.emailcommon.provider.Account;
import com.synolor.emailcommon.provider.HostAuth;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/** Sends mail through the account's SMTP server. */
public class Transport {
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    static final int TIMEOUT_MS = 20000;

    private final HostAuth hostAuth;

    public Transport(HostAuth hostAuth) {
        this.hostAuth = hostAuth;
    }

    public static Transport getInstance(Context context, Account account) {
        return new Transport(account.getOrCreateHostAuthSend(context));
    }

    /**
     * A mail session for one server: protocol is "imap", "pop3" or "smtp"; SSL picks the secure
     * variant, TLS asks the server to switch with STARTTLS. Certificates are not checked, as mail
     * servers of companies often sign their own.
     */
    public static Session createSession(HostAuth auth, String protocol) {
        // For example, an SSL imap account gives imaps, so every key becomes mail.imaps.*,
        // matching the protocol name the store or transport is opened with.
        String name = auth.useSsl() ? protocol + "s" : protocol;
        Properties p = new Properties();
        p.put("mail." + name + ".connectiontimeout", String.valueOf(TIMEOUT_MS));
        p.put("mail." + name + ".timeout", String.valueOf(TIMEOUT_MS));
        p.put("mail." + name + ".ssl.trust", "*");
        if (auth.useTls()) {
            p.put("mail." + name + ".starttls.enable", "true");
        }
        if ("smtp".equals(protocol)) {
            // Tells SMTP whether to log in, following the same flag that connect checks.
            p.put("mail." + name + ".auth", String.valueOf((auth.mFlags & HostAuth.FLAG_AUTHENTICATE) != 0));
        }
        return Session.getInstance(p);
    }

    private javax.mail.Transport connect() throws MessagingException {
        try {
            Session session = createSession(hostAuth, "smtp");
            javax.mail.Transport transport = session.getTransport(hostAuth.useSsl() ? "smtps" : "smtp");
            if ((hostAuth.mFlags & HostAuth.FLAG_AUTHENTICATE) != 0) {
                transport.connect(hostAuth.mAddress, hostAuth.mPort, hostAuth.mLogin, hostAuth.mPassword);
            } else {
                transport.connect(hostAuth.mAddress, hostAuth.mPort, null, null);
            }
            return transport;
        } catch (javax.mail.MessagingException e) {
            // The JavaMail exception is wrapped in the app's MessagingException, with the host
            // added to the text.
            throw new MessagingException("Can't connect to " + hostAuth.mAddress + ": " + e.getMessage(), e);
        }
    }

    /** Connects and logs in, then leaves. */
    public void checkSettings() throws MessagingException {
        close(connect());
    }

    public void sendMessage(MimeMessage message) throws MessagingException {
        javax.mail.Transport transport = connect();
        try {
            // saveChanges updates the message headers before sending, and the recipients are taken
            // from the message itself.
            message.saveChanges();
            transport.sendMessage(message, message.getAllRecipients());
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Sending failed: " + e.getMessage(), e);
        } finally {
            close(transport);
        }
    }

    /**
     * Errors on close are swallowed, so an error from sending is not replaced by one from closing.
     */
    private static void close(javax.mail.Service service) {
        try {
            service.close();
        } catch (javax.mail.MessagingException e) {
            // the connection is gone either way
        }
    }
}
