/*
 * Base class for mail stores, whose getInstance picks a concrete store from the protocol of the
 * account's receive host settings. The static map ties the protocol strings "imap" and "pop3" to
 * ImapStore and Pop3Store, and each store is built by reflectively calling its class's static
 * newInstance(Account, Context). Any failure in that lookup or call is logged and turned into a
 * MessagingException. Subclasses must supply close, checkSettings and shutdown, while getFolder
 * and listFolders return null unless overridden.
 */
package com.synolor.email.mail;

import android.content.Context;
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
    
    protected Context mContext;
 
    protected Account mAccount;
 
    protected String mUsername;

    protected String mPassword;

    /**
     * Keys must match HostAuth.mProtocol exactly; adding a protocol needs an entry here plus a
     * static newInstance on its class.
     */
    static final HashMap<String, Class<? extends Store>> sStoreClasses =
            new HashMap<String, Class<? extends Store>>();

    static {
        sStoreClasses.put("imap", ImapStore.class);
        sStoreClasses.put("pop3", Pop3Store.class);
    }
    
    public static synchronized Store getInstance(Account account, Context context)
            throws MessagingException {
        // The receive settings supply the protocol used for the lookup below.
        HostAuth hostAuth = account.getOrCreateHostAuthRecv(context);

        // The store gets the application context, not the caller's context.
        context = context.getApplicationContext();

        // Each store class provides a static newInstance(Account, Context), invoked reflectively
        Class<? extends Store> klass = sStoreClasses.get(hostAuth.mProtocol);
        // An unknown protocol leaves klass null, so getMethod throws NullPointerException; it is
        // caught below like any reflection error, and the log shows a null class name.
        try {
            Method m = klass.getMethod("newInstance", Account.class, Context.class);
            // The receiver is null because newInstance is static.
            Store store = (Store) m.invoke(null, account, context);
            return store;
        } catch (Exception e) {
            Log.d(
                    "Email",
                    String.format("exception %s invoking method %s#newInstance(Account, Context) for %s",
                            e.toString(), klass != null ? klass.getName() : null,
                            account.mDisplayName));
            throw new MessagingException("Can't instantiate Store for " + account.mDisplayName);
        }
    }

    /**
     * The base class returns null; callers get a folder only from subclasses that override this.
     */
    public Folder getFolder(String name) throws MessagingException {
        return null;
    }

    public Folder.FolderInfo[] listFolders() throws MessagingException {
        return null;
    }

    public abstract void close();

    
    public abstract void checkSettings() throws MessagingException;

    public abstract void shutdown();
    
}
