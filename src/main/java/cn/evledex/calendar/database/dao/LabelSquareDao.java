/*
 * Gives BaseDao the LabelSquare table and adds two writes: clearing one category's cached
 * calendars and setting one calendar's subscribe flag. The square reply handlers use the first
 * before a batch insert and the second after a subscribe or unsubscribe reply.
 */
package cn.evledex.calendar.database.dao;

import android.content.ContentValues;

import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.library.database.manager.BaseDao;

/**
 * 日历广场日历Dao
 */
public class LabelSquareDao extends BaseDao<LabelSquare, Long> {

	public static final String TABLE_NAME = "LabelSquare";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return "create table if not exists " + TABLE_NAME + "( "
				+ "id integer primary key autoincrement, "
				+ "cid integer, "
				+ "labelId text, "
				+ "labelName text, "
				+ "color text, "
				+ "description text, "
				+ "author text, "
				+ "subscribeCount integer, "
				+ "isSubscribed integer )";
	}

	/** 删除某一分类下缓存的日历 */
	public int deleteByCID(int cid) {
		// Returns the number of deleted rows. cid is bound as its decimal text, e.g. 7 as "7".
		return delete("cid = ?", new String[] { String.valueOf(cid) });
	}

	/** 修改日历的订阅状态 */
	public int updateSubscribeStatus(String labelId, int status) {
		ContentValues values = new ContentValues();
		values.put("isSubscribed", status);
		// database is the handle inherited from BaseDao. The update sets every row with this
		// labelId, in every category, and returns how many rows changed, which is 0 if the label
		// isn't cached.
		return database.update(TABLE_NAME, values, "labelId = ?", new String[] { labelId });
	}
}
