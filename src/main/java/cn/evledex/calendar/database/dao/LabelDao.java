/*
 * Keeps the user's calendars (labels) in the Label table and returns per-user lists filtered by
 * cal_type, some of them excluding seq_no 10 or sorted by cal_type. The event queries join on this
 * table's seq_no, so an event shows up there only while its label row exists. A batch insert
 * announces itself with a local broadcast once the base insert has finished; the deletes here send
 * no broadcast.
 */
package cn.evledex.calendar.database.dao;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.evledex.calendar.database.model.Label;
import cn.evledex.library.database.manager.BaseDao;
import cn.evledex.library.app.ApplicationHolder;
import cn.evledex.library.util.EvtLog;

import java.util.List;

public class LabelDao extends BaseDao<Label, Long> {

	static final String TAG = "LabelDao";
	public static final String TABLE_NAME = "Label";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return "create table if not exists "
				+ getTableName()
				+ "(id integer primary key autoincrement,"
				+ "user_id text not null,"
				+ "seq_no text not null,"
				+ "label_name text not null,"
				+ "description text,"
				+ "color text not null,"
				+ "label_type integer,"
				+ "is_share integer," 
				+ "share_type integer,"
				+ "create_time long," 
				+ "modify_time long,"
				+ "cal_type integer," 
				+ "is_public integer,"
				+ "calendarCount integer,"
				+ "subscribedTime long,"
				+ "author text,"
				+ "gid text)"; 
	}
	
	/**
	 * 查询用户的日历列表
	 * 
	 * @param userId
	 *            用户id
	 * @return 返回一个集合
	 */
	public List<Label> queryLabelList(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName())
				.append(" where user_id = ?");
		// Returns every label of the user, with no cal_type filter.
		return query(sql.toString(), new String[]{userId}, Label.class);
	}
	
	/**
	 * 查询用户的日历列表(cal_type不大于4)
	 * 
	 * @param userId
	 *            用户id
	 * @return 返回一个集合
	 */
	public List<Label> queryAllLabelList(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName())
				.append(" where user_id =? and cal_type <=?");
		// cal_type is bound as the string "4". For a user with labels of cal_type 1, 3 and 5, only
		// the first two are returned.
		return query(sql.toString(), new String[]{userId,String.valueOf(4)}, Label.class);
	}
	
	
	/**
	 * 查询用户的日历列表(cal_type不大于4，排除seq_no为10的日历)
	 * 按照cal_type的升序排列
	 * @param userId
	 *            用户id
	 * @return 返回一个集合
	 */
	public List<Label> queryAllLabelListOrderByCalType(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName())
				.append(" WHERE user_id =? and cal_type <=? and seq_no !=?")
				.append(" ORDER BY cal_type");
		// Uses the same cal_type bound as queryAllLabelList, also drops the label whose seq_no is
		// "10", and sorts by cal_type ascending. For example, labels with cal_type 3 and 1 come
		// back as 1, 3.
		return query(sql.toString(), new String[]{userId,String.valueOf(4),String.valueOf(10)}, Label.class);
	}
	
	
	/**
	 * 查询用户的日历列表，可编辑
	 * 
	 * @param userId
	 *            用户id
	 * @return 返回一个集合
	 */
	public List<Label> queryEditableLabelList(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(getTableName())
				.append(" where user_id =? and cal_type <=?");
		// Uses a tighter bound of 2, so for the same user the result is always a subset of
		// queryAllLabelList.
		return query(sql.toString(), new String[]{userId,String.valueOf(2)}, Label.class);
	}
	
	/**
	 * 删除用户的所有labels
	 */
	public int deleteLabelRecord(String userId) {
		// Returns the number of rows removed. Events that point at these labels stay in VEvent but
		// no longer appear in the joined event queries.
		return database.delete(getTableName(), " user_id=?",
				new String[] { userId });
	}
	
	/**
	 * 删除一个label
	 */
	public int deleteLabelRecordById(String labelId) {
		return database.delete(getTableName(), " id=?",
				new String[] { String.valueOf(labelId) });
	}

    @Override
    public boolean batchInsert(List<Label>entities) {
        // The broadcast is sent whatever rs is, so listeners reload even after a failed insert.
        boolean rs = super.batchInsert(entities);
        
        sendLabelChanged();
        return rs;
    }

    /** 发送日历变化的本地广播 */
	private void sendLabelChanged() {
    	Context context = ApplicationHolder.appContext;
    	// When no application context is set, the change is not announced.
    	if(context != null){
            EvtLog.d(TAG, "发送日历变化广播");
            Intent intentLabel = new Intent("cn.evledex.calendar.LABEL_CHANGED");
            // A local broadcast reaches only receivers registered in this process for the
            // LABEL_CHANGED action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentLabel);
    	}
	}
	
}
