/*
 * Places database files under a fixed download subfolder of external storage. init must run first,
 * because it sets rootDir and downloadDir, which the path methods and getRootDir read.
 */
package cn.cj.pe.f.store;

import android.content.Context;
import android.os.Environment;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;

import java.io.File;

public final class ExternalStorageLocation implements StorageLocation {

    protected File rootDir;

    protected File downloadDir;

    @Override
    public final File getDatabaseFile(Context context, String name) {
        // context is not used. Before init, downloadDir is null, and java.io.File then treats
        // name.db as a relative path.
        return new File(downloadDir, name + ".db");
    }

    @Override
    public final String getName() {
        return "ExternalStorage";
    }

    @Override
    public final File getAccountDatabaseFile(Context context, String uuid) {
        // The account is looked up by uuid through AccountSetup. Type 1 accounts use the user name
        // with a fixed domain suffix as the file name; others use the stored email. Neither gets
        // the .db suffix that getDatabaseFile adds.
        AccountSetup.getInstance();
        Account2 account2 = AccountSetup.getAccountByName(M9.application, uuid);
        if (account2.getAccountType() == 1) {
            return new File(downloadDir, account2.getUserName() + "@139.com");
        } else {
            return new File(downloadDir, account2.getEmail());
        }
    }

    @Override
    public final void init() {
        rootDir = Environment.getExternalStorageDirectory();
        // The download folder sits two levels below the external storage root.
        downloadDir = new File(new File(rootDir, "139PushEmail"), "download");
    }

    @Override
    public final boolean isAvailable() {
        // Only the fully mounted state counts; a read-only mount reports a different state, so
        // this returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public final File getRootDir() {
        return rootDir;
    }
}
