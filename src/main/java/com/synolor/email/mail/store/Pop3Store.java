/*
 * POP3 form of ImapStore: it connects the same way under the pop3 protocol name, but its folder
 * list is fixed.
 */
package com.synolor.email.mail.store;

import android.content.Context;

import com.synolor.email.mail.Store;
import com.synolor.emailcommon.mail.Folder;
import com.synolor.emailcommon.provider.Account;

/** A POP3 server: one folder, the inbox. */
public class Pop3Store extends ImapStore {
    private Pop3Store(Account account, Context context) {
        super(account, context, "pop3");
    }

    public static Store newInstance(Account account, Context context) {
        return new Pop3Store(account, context);
    }

    @Override
    public Folder.FolderInfo[] listFolders() {
        // Built locally without contacting the server: a single INBOX with '/' as its delimiter.
        return new Folder.FolderInfo[] { new Folder.FolderInfo("INBOX", '/') };
    }
}
