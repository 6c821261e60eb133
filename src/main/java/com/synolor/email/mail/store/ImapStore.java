/*
 * Reads mail from an IMAP or, via the pop3 protocol name, a POP3 server using JavaMail. The
 * constructor takes the account's receive HostAuth and login. connect opens a single
 * javax.mail.Store when it is first needed and reuses it while it stays connected, and getFolder,
 * listFolders and createFolder all go through it. close and shutdown drop that connection, so the
 * next call reconnects.
 */
package com.synolor.email.mail.store;

import android.content.Context;

import com.synolor.email.mail.Store;
import com.synolor.email.mail.Transport;
import com.synolor.emailcommon.mail.Folder;
import com.synolor.emailcommon.mail.MessagingException;
import com.synolor.emailcommon.provider.Account;
import com.synolor.emailcommon.provider.HostAuth;

import java.util.ArrayList;
import java.util.List;

/** An IMAP server: folders and their messages. */
public class ImapStore extends Store {
    private final HostAuth hostAuth;
    private final String protocol;
    /**
     * The shared connection; null before the first connect, after close, and after a failed
     * connect.
     */
    private javax.mail.Store store;

    protected ImapStore(Account account, Context context, String protocol) {
        mAccount = account;
        mContext = context;
        hostAuth = account.getOrCreateHostAuthRecv(context);
        mUsername = hostAuth.mLogin;
        mPassword = hostAuth.mPassword;
        this.protocol = protocol;
    }

    public static Store newInstance(Account account, Context context) {
        return new ImapStore(account, context, "imap");
    }

    protected synchronized javax.mail.Store connect() throws MessagingException {
        if (store != null && store.isConnected()) {
            return store;
        }
        try {
            // An s is appended for SSL, matching the property names createSession wrote; for
            // example, pop3 with SSL becomes pop3s.
            store = Transport.createSession(hostAuth, protocol).getStore(hostAuth.useSsl() ? protocol + "s" : protocol);
            store.connect(hostAuth.mAddress, hostAuth.mPort, mUsername, mPassword);
            return store;
        } catch (javax.mail.MessagingException e) {
            // Cleared so a half-opened store is not reused; the next call starts over.
            store = null;
            throw new MessagingException("Can't connect to " + hostAuth.mAddress + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void checkSettings() throws MessagingException {
        // Connect, then close: success shows that the host, port and login work.
        connect();
        close();
    }

    @Override
    public Folder getFolder(String name) throws MessagingException {
        try {
            return new Folder(connect().getFolder(name));
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    @Override
    public Folder.FolderInfo[] listFolders() throws MessagingException {
        try {
            List<Folder.FolderInfo> infos = new ArrayList<Folder.FolderInfo>();
            // The * pattern lists folders at every depth below the default folder, not only the
            // top level.
            for (javax.mail.Folder folder : connect().getDefaultFolder().list("*")) {
                // Folders that can only hold other folders are left out.
                if ((folder.getType() & javax.mail.Folder.HOLDS_MESSAGES) != 0) {
                    infos.add(new Folder.FolderInfo(folder.getFullName(), folder.getSeparator()));
                }
            }
            return infos.toArray(new Folder.FolderInfo[infos.size()]);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** Makes a folder on the server; false when it was there already. */
    public boolean createFolder(String name) throws MessagingException {
        try {
            javax.mail.Folder folder = connect().getFolder(name);
            // If the folder exists, this returns false without calling create; a create that
            // returns false also gives false.
            return !folder.exists() && folder.create(javax.mail.Folder.HOLDS_MESSAGES);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() {
        if (store != null) {
            try {
                store.close();
            } catch (javax.mail.MessagingException e) {
                // the server dropped the connection already
            }
            // Set to null even if close throws, so connect builds a new store next time.
            store = null;
        }
    }

    @Override
    public void shutdown() {
        close();
    }
}
