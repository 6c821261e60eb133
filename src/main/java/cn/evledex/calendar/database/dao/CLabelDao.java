/*
 * Gives BaseDao the CLabel table name and schema and adds no queries of its own, so callers use
 * the inherited ones.
 */
package cn.evledex.calendar.database.dao;

import cn.evledex.calendar.database.model.CLabel;
import cn.evledex.library.database.manager.BaseDao;

/**
 * 日历广场分类Dao
 */
public class CLabelDao extends BaseDao<CLabel, Long> {

	public static final String TABLE_NAME = "CLabel";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		// Because of "if not exists", running this against an existing table leaves it and its
		// rows as they are.
		return "create table if not exists " + TABLE_NAME + "( "
				+ "id integer primary key autoincrement, "
				+ "seqNo integer, "
				+ "name text, "
				+ "calendarCount integer )";
	}
}
