/*
 * Stores event alerts in the Alerts table, each with its own autoincrement id and linked to an
 * event through event_id. It offers lookups by event id or alert id, and deletion by event id or
 * by event gid. The gid-based batch delete finds event ids through a subquery on the VEvent table,
 * so it must run while those event rows still exist.
 */
package cn.evledex.calendar.database.dao;

import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.library.database.manager.BaseDao;
import cn.evledex.library.util.EvtLog;

import java.util.List;

public class CAlertDao extends BaseDao<CAlert, Long>{

	private static final String TAG = "CAlertDao";
	public static final String TABLE_NAME = "Alerts";
	
	public static final String CREATE_TABLE_SQL = "create table if not exists " 
		+ TABLE_NAME + "( "
		+ "id integer primary key autoincrement, "
		+ "event_id long, "
		+ "begin long, "
		+ "end long, "
		+ "alarmTime long, "
		+ "creationTime long, "
		+ "receivedTime long, "
		+ "notifyTime long, "
		+ "state integer, "
		+ "minutes integer )";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE_SQL;
	}

	@Override
	public int update(CAlert t, CAlert data) {
		// Passes t to the base update with a where clause on t's event id, so every alert of that
		// event is matched; the second argument is not read.
		return update(t, " event_id=?", new String[] { String.valueOf(t.getEventId()) });
	}
	
	/**
	 * 根据事件主键id查询所有提醒列表
	 */
	public List<CAlert> queryCAlertByEventId(long id) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName()).append(" where event_id = ?");
		return query(sql.toString(), new String[] { String.valueOf(id) }, CAlert.class);
	}
	
	/**
	 * 根据提醒主键id查询一条提醒
	 */
	public CAlert queryCAlertById(long id) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName()).append(" where id = ?");
		List<CAlert> cAlerts = query(sql.toString(), new String[] { String.valueOf(id) }, CAlert.class);
		// Returns null, rather than throwing, when no row has this id.
		return cAlerts != null && cAlerts.size() > 0 ? cAlerts.get(0) : null;
	}
	
	public List<CAlert> queryBySelection(String selection, String[] selectionArgs) {
		return query(selection, selectionArgs, CAlert.class);
	}
	
	public int deleteCAlert(String selection, String[] selectionArgs) {
		return database.delete(getTableName(), selection, selectionArgs);
	}
	
    public void deleteAlertsFromDb(long eventId) {
		try {
			// A failure is only logged, so the caller cannot tell whether any alerts were left
			// behind.
			delete("event_id=?", new String[] { String.valueOf(eventId) });
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		}
	}
    
    public boolean batchDeleteByGids(List<String> gids) {

	   	boolean successSign = false;
		// If the status check fails, nothing is touched and false is returned.
		if(!checkDbStatus()) {
			return successSign;
		}
		
		try {
			database.beginTransaction();
			for (String gid : gids) {
				// Each gid is turned into event ids through VEvent. With an empty list the loop
				// does nothing and true is still returned.
				database.delete(getTableName(), " event_id in ( select id from VEvent where gid = ? )", new String[] { gid });
			}
			database.setTransactionSuccessful();
			successSign = true;
		} catch (Exception e) {
		} finally {
			// Ending the transaction without setTransactionSuccessful rolls back every delete. An
			// exception on one gid therefore leaves all alerts in place and returns false.
			database.endTransaction();
		}
		
		return successSign;
    }
}
