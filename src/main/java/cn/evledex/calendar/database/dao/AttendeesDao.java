/*
 * Gives BaseDao the Attendees table name and schema, and adds one query and one delete, both keyed
 * by the same user and event pair.
 */
package cn.evledex.calendar.database.dao;

import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.library.database.manager.BaseDao;

import java.util.List;

/**
 * 参与人Dao
 */
public class AttendeesDao extends BaseDao<Attendees, Long> {

	public static final String TABLE_NAME = "Attendees";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return "create table if not exists " + TABLE_NAME + "( "
				+ "id integer primary key autoincrement, "
				+ "user_id text, "
				+ "event_id long, "
				+ "inviterUin text, "
				+ "name text, "
				+ "recEmail text, "
				+ "recMobile text, "
				+ "recMyEmail integer, "
				+ "recMySms integer, "
				+ "status integer, "
				+ "inviteAuth integer )";
	}

	/**
	 * 查询事件的参与人
	 */
	public List<Attendees> queryAttendeesList(String userId, long eventId) {
		// eventId is bound as decimal text, e.g. 42 as "42". Because the event_id column has
		// numeric affinity, SQLite converts that text back to a number before comparing.
		return query("SELECT * FROM " + TABLE_NAME + " where user_id = ? and event_id = ?",
				new String[] { userId, String.valueOf(eventId) }, Attendees.class);
	}

	/**
	 * 删除事件的参与人
	 */
	public int deleteAttendeesRecord(String userId, long eventId) {
		// Returns the number of rows removed. Both conditions must match, so another user's
		// attendees for the same event id are kept.
		return delete("user_id = ? and event_id = ?", new String[] { userId, String.valueOf(eventId) });
	}
}
