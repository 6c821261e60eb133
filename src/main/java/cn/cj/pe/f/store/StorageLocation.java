/*
 * Where an account's files live: database paths, a root directory, and availability. Call init
 * before getRootDir.
 */
package cn.cj.pe.f.store;

import android.content.Context;

import java.io.File;

public interface StorageLocation {

    File getDatabaseFile(Context context, String name);

    String getName();

    File getAccountDatabaseFile(Context context, String uuid);

    void init();

    boolean isAvailable();

    File getRootDir();
}
