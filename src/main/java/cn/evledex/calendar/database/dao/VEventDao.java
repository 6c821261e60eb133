/*
 * Saves calendar events in the VEvent table and reads them back joined with Label, so each
 * returned event carries its label's color. An event with no matching label (same user_id,
 * label_id equal to seq_no) never appears. Writes go through the overloads that take a Context,
 * which send an EVENT_CHANGED local broadcast in a finally block whether or not the write
 * succeeded. gid is unique with ON CONFLICT REPLACE, and both insert paths give a UUID to any
 * event that lacks one, so inserting an event with a known gid replaces the stored row instead of
 * adding a second one.
 */
package cn.evledex.calendar.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.library.database.bean.ColumnInfo;
import cn.evledex.library.database.manager.BaseDao;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件Dao
 */
public class VEventDao extends BaseDao<VEvent, Long> {

	private static final String TAG = "VEventDao";
	/** 表名 */
	public static final String TABLE_NAME = "VEvent";

	/** 创建表的Sql语句 */
	public static final String CREATE_TABLE_SQL = "create table if not exists "
			+ TABLE_NAME
			+ "( "
			+ "id integer primary key autoincrement, "
			+ "user_id text not null, "
			+ "seq_no text not null, "
			+ "is_invited integer, "
			+ "is_shared integer, "
			+ "label_id text, "
			+ "label_name text, "
			+ "color text, "
			+ "title text, "
			+ "content text, "
			+ "site text, "
			+ "dtstart long, "
			+ "dtend long, "
			+ "datedescript text, "
			+ "rec_mysms integer, "
			+ "rec_myemail integer, "
			+ "rec_mobile text, "
			+ "rec_email text, "
			+ "send_interval integer, "
			+ "calendar_type text, "
			+ "date_flag text, "
			+ "before_type integer, "
			+ "before_time text, "
			+ "enable integer, "
			+ "expend text, "
			+ "come_from text, "
			+ "dirty integer, "
			+ "deleted integer, "
			+ "modify_time long, "
			+ "iscover integer, "
			+ "gid text, "
			+ "specialType integer, "
			+ "is_subcalendar integer, "
			+ "rrule text, "
			+ "allDay integer, "
			+ "hasLocalRemincer integer, "
			+ "UNIQUE(gid)" + " ON CONFLICT REPLACE" + " )";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE_SQL;
	}

	
	@Override
	public boolean batchInsert(List<VEvent> entities) {
        // Fills in missing gids first, so every row gets its own key under the UNIQUE(gid)
        // constraint; the events passed in are changed in place.
        for (VEvent event : entities) {
            if(StringUtil.isNullOrEmpty(event.getGid())){
                event.setGid(StringUtil.getUUID());
            }
        }
        
        return super.batchInsert(entities);
	}

	@Override
	public long insert(VEvent entity) {
	    //gid为空时生成一个UUID
        if(StringUtil.isNullOrEmpty(entity.getGid())){
            entity.setGid(StringUtil.getUUID());
        }
		// The caller's entity keeps the generated gid, so it can be found again with
		// queryEventIdByGid.
		return super.insert(entity);
	}

	@Override
	public List<VEvent> query(String sql, String[] selectionArgs, Class<VEvent> entityClass) {
		List<VEvent> result = new ArrayList<VEvent>();
		// An exception yields an empty list instead of propagating. Callers get a list, never
		// null, and cannot tell a failed query from one with no matches.
		try {
		    result.addAll(super.query(sql, selectionArgs, entityClass));
		} catch (Exception e) {
		    //查询异常时返回空列表
		}
		return result;
	}
	
	/**
	 * 更新某一个事件
	 * 
	 * @param newEvent 新的Event
	 * @param id 这个事件在数据库中的主键id
	 * @return
	 */
	private int updateEventById(VEvent newEvent, long id) {
		// Private; outside callers use the Context overload, which also sends the broadcast.
		return update(newEvent, " id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * 根据用户id查询所有事件列表
	 * 第一个字段赋值给清单的color字段
	 * @param userId 用户的id
	 * @return
	 */
	public List<VEvent> queryEventList(String userId) {
        StringBuilder sql = new StringBuilder();
        // Implicit inner join. Label.color is selected first so that getResult can copy column 0
        // into color, replacing the event's own color column.
        sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
            .append(" FROM Label, ")
            .append(getTableName())
            .append(" where ")
            .append(TABLE_NAME)
            .append(".user_id = ? and ")
            .append("Label.user_id")
            .append(" = ")
            .append(TABLE_NAME)
            .append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
        return query(sql.toString(), new String[] { userId }, VEvent.class);
    }
	
	/**
	 * 根据用户的id，获取活动表中的所有未删除活动
	 * 
	 * @param userId
	 *            用户id
	 * @return VEvent的集合
	 */
	public List<VEvent> queryVisibleEventList(String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
			.append(" FROM Label, ")
			.append(getTableName())
			.append(" where ")
			.append(TABLE_NAME)
			.append(".user_id=? and ")
			.append(TABLE_NAME)
			.append(".deleted=? and ")
			.append("Label.user_id")
			.append(" = ")
			.append(TABLE_NAME)
			.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		// deleted is bound as "0", which keeps only events not flagged through
		// updateDeletedEventById.
		return query(sql.toString(), new String[] {userId, String.valueOf(0) }, VEvent.class);
	}

	/**
	 * 根据用户的id，获取活动表中的所有可以在日历Grid中显示的事件(即GridView显示的事件)
	 * @param userId	用户id
	 * @param begin		起始时间Long 毫秒
	 * @param end		终止时间Long 毫秒
	 * @return
	 */
	public List<VEvent> queryVisibleEventList(String userId, long begin, long end) {
		StringBuilder sql = new StringBuilder();
		// Window rule: an event with send_interval>0 qualifies whenever it starts before end,
		// whatever its dtend. An event with send_interval=0 must also end at or after begin. With
		// begin=100 and end=200: dtstart 150, dtend 300, interval 0 is kept; dtstart 50, dtend 90,
		// interval 0 is dropped; dtstart 50, interval 3 is kept.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append("((" + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval>0 ) or (" + TABLE_NAME + ".dtend >=? and " + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval=0 ))")
		.append(" and ")
		.append(TABLE_NAME)
		.append(".user_id=? and ")
		.append(TABLE_NAME)
		.append(".deleted=? and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		// Arguments follow the placeholder order: end, begin and end for the window, then userId
		// and the deleted flag 0.
		return query(sql.toString(), new String[] { String.valueOf(end), String.valueOf(begin), String.valueOf(end), userId, String.valueOf(0) }, VEvent.class);
	}

	/**
	 * 查询可以在“日历Grid视图”中展示的所有事件(不包括“生日”活动)
	 */
	public List<VEvent> queryVisibleNoBirthDayEventList(String userId, long begin, long end, String labelId) {
		StringBuilder sql = new StringBuilder();
		// Adds two filters to the window and user filters: label_id must equal labelId, and
		// specialType must differ from VEvent.SPECIALTYPE_BIRTHDAY.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append("((" + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval>0 ) or (" + TABLE_NAME + ".dtend >=? and " + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval=0 ))")
		.append(" and ")
		.append(TABLE_NAME)
		.append(".user_id=? and ")
		.append(TABLE_NAME)
		.append(".deleted=? and ")
		.append(TABLE_NAME).append(".label_id=? and ")
		.append(TABLE_NAME).append(".specialType!=? and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		// labelId sits between the deleted flag and the birthday type, matching the order of the
		// label_id and specialType placeholders.
		return query(sql.toString(), new String[] { String.valueOf(end), String.valueOf(begin), String.valueOf(end), userId, String.valueOf(0), labelId, String.valueOf(VEvent.SPECIALTYPE_BIRTHDAY) }, VEvent.class);
	}

	/**
	 * 查询可以在“日历Grid视图”中展示的生日活动
	 */
	public List<VEvent> queryVisibleBirthDayEventList(String userId, long begin, long end) {
		StringBuilder sql = new StringBuilder();
		// This method takes no label argument. label_id is fixed to "10" and specialType must
		// equal the birthday type.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append("((" + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval>0 ) or (" + TABLE_NAME + ".dtend >=? and " + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval=0 ))")
		.append(" and ")
		.append(TABLE_NAME)
		.append(".user_id=? and ")
		.append(TABLE_NAME)
		.append(".deleted=? and ")
		.append(TABLE_NAME).append(".label_id=? and ")
		.append(TABLE_NAME).append(".specialType=? and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		return query(sql.toString(), new String[] { String.valueOf(end), String.valueOf(begin), String.valueOf(end), userId, String.valueOf(0), String.valueOf(10) , String.valueOf(VEvent.SPECIALTYPE_BIRTHDAY)}, VEvent.class);
	}

	/**
	 * 查询可以在“播报”中展示的所有日程
	 */
	public List<VEvent> queryTodoEventList(String userId, long begin, long end) {
		// 活动时间在当天区间内 或者 当天区间在活动持续时间段内 则表明可以展示
		StringBuilder sql = new StringBuilder();
		// Same window and user filters, plus a label rule. Events whose label_id is at most 1000
		// always pass; events with a higher label_id pass only when enable equals 1.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append("((" + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval>0 ) or (" + TABLE_NAME + ".dtend >=? and " + TABLE_NAME + ".dtstart<? and " + TABLE_NAME + ".send_interval=0 ))")
		.append(" and ")
		.append(TABLE_NAME)
		.append(".user_id=? and ")
		.append(TABLE_NAME)
		.append(".deleted=? and ")
		.append("((" + TABLE_NAME + ".label_id <=?) ")
		.append("or ")
		.append("(" + TABLE_NAME + ".label_id >? and " + TABLE_NAME + ".enable = ?))")
		.append(" and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		// 1000 is bound twice, once for each side of the label rule, followed by enable 1.
		return query(sql.toString(), new String[] { String.valueOf(end), String.valueOf(begin), String.valueOf(end), userId, String.valueOf(0) , String.valueOf(1000), String.valueOf(1000), String.valueOf(1)}, VEvent.class);
	}
	
	/**
	 * 删除事件
	 * 
	 * @param id
	 *            这个事件在数据库中的主键id
	 * @return
	 */
	private int deleteEventRecord(long id) {
		// Removes the row itself; alerts linked to it in the Alerts table are not touched here.
		return database.delete(getTableName(), " id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 根据事件主键id获取这个事件
	 * @param id
	 * @return
	 */
	public VEvent queryEventByEventId(long id) {
		StringBuilder sql = new StringBuilder();
		// Because of the join, an event whose label is missing comes back as null even though its
		// row exists.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append(TABLE_NAME)
		.append(".id = ? and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		List<VEvent> eventList = query(sql.toString(), new String[] { String.valueOf(id) }, VEvent.class);
		return eventList != null && eventList.size() > 0 ? eventList.get(0) : null;
	}
	
	/**
	 * 根据事件的rowid获取这个事件
	 * 
	 * @param rowid
	 * @return
	 */
	public VEvent queryEventByRowId(long rowid) {
		StringBuilder sql = new StringBuilder();
		// id is an integer primary key, so in SQLite it is the same value as rowid, and this finds
		// the same row as queryEventByEventId.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
				.append(" FROM Label, ").append(getTableName())
				.append(" where ").append(TABLE_NAME)
				.append(".rowid = ? and Label.user_id = ").append(TABLE_NAME)
				.append(".user_id and ").append(TABLE_NAME)
				.append(".label_id = Label.seq_no");
		List<VEvent> eventList = query(sql.toString(), new String[]{String.valueOf(rowid)}, VEvent.class);
		return eventList != null && eventList.size() > 0 ? eventList.get(0) : null;
	}
	
	/**
	 * 根据事件的gid获取这个事件
	 * 
	 * @param gid
	 * @return
	 */
	public VEvent queryEventIdByGid(String gid, String writerId) {
		StringBuilder sql = new StringBuilder();
		// Matches on gid, which the UNIQUE constraint limits to at most one row, and returns the
		// full joined event.
		sql.append("SELECT Label.color, ").append(TABLE_NAME).append(".*")
		.append(" FROM Label, ")
		.append(getTableName())
		.append(" where ")
		.append(TABLE_NAME)
		.append(".gid = ? and ")
		.append("Label.user_id")
		.append(" = ")
		.append(TABLE_NAME)
		.append(".user_id and ").append(TABLE_NAME).append(".label_id = Label.seq_no");
		List<VEvent> eventList = query(sql.toString(), new String[] { gid }, VEvent.class);
		return eventList != null && eventList.size() > 0 ? eventList.get(0) : null;
		
	}
	
    @Override
    protected List<VEvent> getResult(Cursor cursor, Class<VEvent> entityClass) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        
        List<VEvent> resultList = new ArrayList<VEvent>();
        // A null class falls back to the DAO's own entityClass.
        if(entityClass == null){
            entityClass = this.entityClass;
        }
        // Builds one entity per cursor row and reads each column described in columnInfos
        // according to the Java type of its field.
        while(cursor.moveToNext()){
            VEvent entity = entityClass.newInstance();
            for(ColumnInfo columnInfo : columnInfos){
                String columnName = columnInfo.getColumnName();
                Field field = columnInfo.getField();
                Method setMethod = columnInfo.getSetMethod();
                // Entries without a field or setter are skipped.
                if(setMethod == null || field == null){
                    continue;
                }
                
                Class<?> clazz = field.getType();
                // getColumnIndex gives -1 when the select list lacks the column; this is logged as
                // a warning instead of failing.
                Integer index = cursor.getColumnIndex(columnName);
                if(index != -1){
                    if(clazz == String.class){
                        setMethod.invoke(entity, cursor.getString(index));
                    }else if(clazz == Long.class || clazz == long.class){
                        setMethod.invoke(entity, cursor.getLong(index));
                    }else if(clazz == Integer.class || clazz == int.class){
                        setMethod.invoke(entity, cursor.getInt(index));
                    }else if(clazz == Float.class || clazz == float.class){
                        setMethod.invoke(entity, cursor.getFloat(index));
                    }else if(clazz == Double.class || clazz == double.class){
                        setMethod.invoke(entity, cursor.getDouble(index));
                    }else if(clazz == byte[].class){
                        setMethod.invoke(entity, cursor.getBlob(index));
                    }else{
                        // Any other field type receives the column as a string, and an error is
                        // logged.
                        setMethod.invoke(entity, cursor.getString(index));
                        EvtLog.e(TAG, this.getClass().getSimpleName() + " 实体类的类型和数据库字段类型不一致.");
                    }
                }else{
                    EvtLog.w(TAG, getClass().getSimpleName() + " 查询语句选择列表不包含此列 "
                                    + " columnName:" + columnName);
                }
                // 第一列是Label.color，赋值给color字段
                if (cursor.getColumnCount() > 0) {
                	// Runs after every column, so color always ends up as column 0, whichever
                	// color column getColumnIndex matched; in the queries built here column 0 is
                	// Label.color.
                	entity.setColor(cursor.getString(0));
				}
            }
            resultList.add(entity);
        }
        
        return resultList;
    }

	public void execSQL(final String sql, final String[] value) {
		// Runs the statement with its bound values directly on the database, without sending the
		// change broadcast.
		database.execSQL(sql, value);
	}

	/***
	 * 根据gid批量删除事件，并发送事件变化广播
	 * @param gids 要删除事件的gid集合
	 * @return
	 */
	public boolean batchDeleteEventsByGid(Context ctx,List<String> gids) {
	    boolean rs = false;
	    try{
	        rs = batchDeleteByGids(gids);
	    }finally{
	        // The broadcast is sent even when the delete failed or threw.
	        sendEventChanged(ctx);
	    }
	    return rs;
	}

	/**
	 * Same transaction pattern as the alert delete: any exception rolls back every gid and returns
	 * false, and an empty list commits nothing but returns true. CAlertDao's gid delete finds
	 * alerts through this table, so it must run before this one.
	 */
	private boolean batchDeleteByGids(List<String> gids){
	   	boolean successSign = false;
		if(!checkDbStatus()) {
			return successSign;
		}
		try {
			database.beginTransaction();
			for (String gid : gids) {
				database.delete(getTableName(), " gid = ?", new String[] { gid });
			}
			database.setTransactionSuccessful();
			successSign = true;
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		return successSign;
	}

    /**
     * 更新某一个事件
     * 
     * @param newEvent 新的Event
     * @param id 这个事件在数据库中的主键id
     * @return
     */
    public int updateEventById(Context ctx,VEvent newEvent, long id) {
        
        try{
            // The update count is returned only after the finally block has sent the broadcast.
            return updateEventById(newEvent, id);
        }finally{
            sendEventChanged(ctx);
        }
    }

    /**
     * 删除事件
     * 
     * @param id
     *            这个事件在数据库中的主键id
     * @return
     */
    public int deleteEventById(Context ctx,long id) {
    
        try{
            return deleteEventRecord(id);
        }finally{
            sendEventChanged(ctx);
        }
    }
	
	/**
	 * 添加
	 */
	public long insert(Context ctx,VEvent event) {
	    try {
            // On failure the exception is logged and -1 is returned; the broadcast is sent either
            // way.
            return insert(event);
        } catch (Exception e) {
            EvtLog.w(TAG, e);
        }finally{
            sendEventChanged(ctx);
        }
	    
	    return -1;
	}

    private void sendEventChanged(Context ctx) {
        // A null context skips the broadcast without any error.
        if(ctx != null){
            EvtLog.d(TAG, "发送活动变化广播");
            Intent intentEvent = new Intent("cn.evledex.calendar.EVENT_CHANGED");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intentEvent);
        }
    }
    
    public int updateDeletedEventById(Context ctx,long id, boolean deleted) {
        
        try{
            return updateDeletedEventRecord(id, deleted);
        }finally{
            sendEventChanged(ctx);
        }
    }

    private int updateDeletedEventRecord(long id, boolean deleted) {
        
        // Soft delete: sets deleted to 1 or 0 instead of removing the row, and the visible-event
        // queries keep only rows with deleted=0.
        ContentValues map = new ContentValues();
        map.put("deleted", deleted ? 1:0);
        // Returns the number of rows changed, which is 0 when no event has this id.
        return database.update(getTableName(), map, " id=?", new String[] { String.valueOf(id) });
    }

    public int deleteEventByLabel(String userId, String labelId) {
        // Removes every event of this user in that label and sends no change broadcast.
        return database.delete(getTableName(), " user_id = ? and label_id = ?", new String[] { userId, labelId });
    }

}
