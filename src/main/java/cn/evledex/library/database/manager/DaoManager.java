/*
 * Keeps one SQLite handle for a file path and caches one DAO per DAO class on it. getDatabase
 * reopens a closed handle before returning it, and each reopen points every cached DAO at the new
 * handle.
 */
package cn.evledex.library.database.manager;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One database file and the DAOs working on it, one instance per DAO class.
 */
public class DaoManager {

	private final String dbPath;
	private SQLiteDatabase database;
	private final Map<Class<?>, BaseDao<?, ?>> daos = new HashMap<Class<?>, BaseDao<?, ?>>();

	public DaoManager(String dbPath) {
		this.dbPath = dbPath;
		openDatabase();
	}

	/**
	 * Opens the file (creating it when missing); DAOs handed out before follow the new handle.
	 */
	public synchronized void openDatabase() {
		if (database != null && database.isOpen()) {
			return;
		}
		// The parent directories are made first so that a database file in a missing folder can
		// still be opened.
		File parent = new File(dbPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		for (BaseDao<?, ?> dao : daos.values()) {
			dao.setDatabase(database);
		}
	}

	public synchronized void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public synchronized SQLiteDatabase getDatabase() {
		openDatabase();
		return database;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T, D extends BaseDao<T, ?>> D getDataHelper(Class<D> daoClass, Class<T> entityClass) {
		// The cache is keyed only by DAO class, so a later call with another entityClass returns
		// the DAO built for the first one.
		D dao = (D) daos.get(daoClass);
		if (dao == null) {
			try {
				dao = daoClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + daoClass.getName(), e);
			}
			dao.init(getDatabase(), entityClass);
			daos.put(daoClass, dao);
		}
		return dao;
	}
}
