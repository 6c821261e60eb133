package com.synolor.email.mail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.synolor.email.mail.store.ImapStore;
import com.synolor.email.mail.store.Pop3Store;
import com.synolor.emailcommon.mail.Folder;
import com.synolor.emailcommon.mail.MessagingException;
import com.synolor.emailcommon.provider.Account;
import com.synolor.emailcommon.provider.HostAuth;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class Store {
    
    /**
     * 50 * 1024 = 51200 bytes.
     */
    public static final int FETCH_BODY_SANE_SUGGESTED_SIZE = (50 * 1024);
    
    protected Context mContext;
 
    protected Transport mTransport;
  
    protected Account mAccount;
 
    protected String mUsername;

    protected String mPassword;

    /**
     * The lookup uses the exact protocol string, so only "imap" and "pop3" match.
     */
    static final HashMap<String, Class<? extends Store>> sStoreClasses =
            new HashMap<String, Class<? extends Store>>();

    static {
        sStoreClasses.put("imap", ImapStore.class);
        sStoreClasses.put("pop3", Pop3Store.class);
    }
    
    /**
     * This method is not public, so getMethod only finds a public newInstance declared by the
     * store class. This body always throws.
     */
    static Store newInstance(Account account, Context context) throws MessagingException {
        throw new MessagingException(
            "Store#newInstance: Unknown scheme in " + account.mDisplayName);
    }
    
    /**
     * Synchronized, so only one thread creates a store at a time. Each call makes a new store.
     */
    public static synchronized Store getInstance(Account account, Context context)
            throws MessagingException {
        HostAuth hostAuth = account.getOrCreateHostAuthRecv(context);

        // Stores receive the application context, not the caller's context.
        context = context.getApplicationContext();

        // Each store class provides a static newInstance(Account, Context), invoked reflectively
        Class<? extends Store> klass = sStoreClasses.get(hostAuth.mProtocol);
        try {
            Method m = klass.getMethod("newInstance", Account.class, Context.class);
            // The target is null because newInstance is static.
            Store store = (Store) m.invoke(null, account, context);
            return store;
        } catch (Exception e) {
            Log.d(
                    "Email",
                    String.format("exception %s invoking method %s#newInstance(Account, Context) for %s",
                            e.toString(), klass.getName(), account.mDisplayName));
            // Any failure surfaces as this exception. The cause only appears in the log line
            // above.
            throw new MessagingException("Can't instantiate Store for " + account.mDisplayName);
        }
    }

    /**
     * The default returns null, meaning no settings were discovered.
     */
    public Bundle autoDiscover(Context context, String emailAddress, String password)
            throws MessagingException {
        return null;
    }

    public boolean requireCopyMessageToSentFolder() {
        return true;
    }

    public Folder getFolder(String name) throws MessagingException {
        return null;
    }

    protected Folder[] updateFolders() throws MessagingException {
        return null;
    }

    public Folder.FolderInfo[] listFolders() throws MessagingException {
        return null;
    }

    public abstract void close();

    
    public abstract void checkSettings() throws MessagingException;

    public abstract void shutdown();
    
}
