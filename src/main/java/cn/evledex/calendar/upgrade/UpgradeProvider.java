/*
 * Hands out the SQLite-backed DbUpgrader, which DaoRegistry.getInstance looks up by its class.
 */
package cn.evledex.calendar.upgrade;

import cn.evledex.calendar.upgrade.api.DbUpgrader;
import cn.evledex.calendar.upgrade.db.SqliteDbUpgrader;
import cn.evledex.library.base.DaoRegistry;

public class UpgradeProvider {
	
	public static DbUpgrader getUpgrader() {
		return DaoRegistry.getInstance(SqliteDbUpgrader.class);
	}

}
