/*
 * Migrates the SQLite database at LibraryConfig.databasePath step by step to schema version 4,
 * running the UpgradeScripts list for each version it passes. Before any script runs, the file is
 * copied to a "_bak" file next to it. On success the version is written and the copy deleted. On
 * failure the database is closed, the copy is written back, and the database is reopened.
 */
package cn.evledex.calendar.upgrade.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.calendar.upgrade.api.DbUpgrader;
import cn.evledex.calendar.upgrade.script.UpgradeScripts;
import cn.evledex.library.base.DaoRegistry;
import cn.evledex.library.config.LibraryConfig;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.FileUtil;
import cn.evledex.library.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SqliteDbUpgrader implements DbUpgrader {

	/**
	 * Stops at the first SQLException and returns false, and a null list counts as success.
	 * Statements before the failing one stay applied, and only the file copy undoes them.
	 */
	private boolean executeScripts(SQLiteDatabase db, List<String> scripts) {
		boolean result;
		if (scripts != null) {
			result = true;
			for (String script : scripts) {
				try {
					db.execSQL(script);
				} catch (SQLException e) {
					result = false;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	
	private boolean backupDatabase(String dbPath) {
		File dbfile = new File(dbPath);
		File bakfile = new File(dbPath + "_bak");
		try {
			FileUtil.copyFile(dbfile, bakfile);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	private boolean restoreDatabase(String dbPath) {
		File dbfile = new File(dbPath);
		File bakfile = new File(dbPath + "_bak");
		try {
			FileUtil.copyFile(bakfile, dbfile);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	private boolean deleteBackup(String dbPath) {
		File bakfile = new File(dbPath + "_bak");
		if (bakfile.exists()) {
			return bakfile.delete();
		}
		// Returns false when no backup file existed.
		return false;
	}

	@Override
	public void upgrade(Context context) {
		EvtLog.w("UpgradeManager", "upgrade database.");
		String dbPath = LibraryConfig.databasePath;
		if (!StringUtil.isNullOrEmpty(dbPath)) {
			File dbFile = new File(dbPath);
			int currentVersion = 4;
			// A database with no file yet is marked version 4 directly, and no scripts run.
			if (!dbFile.exists()) {
				DaoRegistry.getDaoManager(dbPath).getDatabase().setVersion(currentVersion);
			} else {
				SQLiteDatabase db = DaoRegistry.getDaoManager(dbPath).getDatabase();
				int version = db.getVersion();
				if (version == currentVersion) {
					return;
				}
				// Any stale backup is removed first. If the copy then fails, the method returns
				// with the database unchanged.
				deleteBackup(dbPath);
				if (!backupDatabase(dbPath)) {
					return;
				}
				boolean success = true;
				// The steps chain: version 1 runs the scripts for 2, 3 and 4, and version 2 runs
				// those for 3 and 4. A failure stops the chain because the version is not
				// incremented. A version other than 1 to 4 runs no scripts and is then marked as
				// 4.
				if (version == 1) {
					success &= executeScripts(db, UpgradeScripts.getVersion2Script());
					if (success) {
						version++;
					}
				}
				if (version == 2) {
					success &= executeScripts(db, UpgradeScripts.getVersion3Script());
					if (success) {
						version++;
					}
				}
				if (version == 3) {
					success &= executeScripts(db, UpgradeScripts.getVersion4Script());
				}
				if (success) {
					db.setVersion(currentVersion);
					deleteBackup(dbPath);
				} else {
					// The database is closed before the backup is copied over its file and
					// reopened afterwards.
					DaoRegistry.getDaoManager(dbPath).closeDatabase();
					restoreDatabase(dbPath);
					DaoRegistry.getDaoManager(dbPath).openDatabase();
				}
			}
		}
	}
}
