package cn.evledex.library.database;

import cn.evledex.library.base.DaoRegistry;
import cn.evledex.library.config.LibraryConfig;
import cn.evledex.library.database.manager.DaoManager;

/**
 * The DaoManager of the calendar database configured in LibraryConfig.
 */
public class DaoManagerFactory {

	public static DaoManager getDaoManager() {
		return DaoRegistry.getDaoManager(LibraryConfig.databasePath);
	}
}
