/*
 * Places database files in the app's private database directory through Context.getDatabasePath.
 * It reports itself as always available and uses the filesystem root as its root directory once
 * init has run.
 */
package cn.cj.pe.f.store;

import android.content.Context;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;

import java.io.File;

public final class InternalStorageLocation implements StorageLocation {

    protected File rootDir;

    @Override
    public final File getDatabaseFile(Context context, String name) {
        // getDatabasePath resolves the name inside the app's database directory.
        return context.getDatabasePath(name + ".db");
    }

    @Override
    public final String getName() {
        return "InternalStorage";
    }

    @Override
    public final File getAccountDatabaseFile(Context context, String uuid) {
        AccountSetup.getInstance();
        Account2 account2 = AccountSetup.getAccountByName(M9.application, uuid);
        // Account files are named the same way as in ExternalStorageLocation: user name plus
        // suffix for type 1, the email otherwise, with no .db suffix.
        if (account2.getAccountType() == 1) {
            return context.getDatabasePath(account2.getUserName() + "@139.com");
        } else {
            return context.getDatabasePath(account2.getEmail());
        }
    }

    @Override
    public final void init() {
        // getRootDir returns null until this runs.
        rootDir = new File("/");
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final File getRootDir() {
        return rootDir;
    }
}
