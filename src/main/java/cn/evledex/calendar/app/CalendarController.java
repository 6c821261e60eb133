/*
 * Coordinates calendar events between a remote service and the local database, and schedules local
 * reminder alarms for them. Each network method builds a parser, an EntityListener that turns the
 * result entity into a call on the caller's callback, and a request entity, then hands that entity
 * to the CalendarProxy obtained from CalendarSDK. Local methods work through VEventDao and
 * CAlertDao: deleting, hiding or updating an event by id also removes its rows in the alarm table,
 * and saving or updating an event recomputes its recurrence rule and its next alarm.
 * startSyncService must run, and its service must connect, before syncNow can reach the sync
 * service; closeSyncService drops that link.
 */
package cn.evledex.calendar.app;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import cn.evledex.calendar.alert.AlertUtils;
import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.helper.RecurrenceUtils;
import cn.evledex.calendar.database.dao.CAlertDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.AddMailCalendarEntity;
import cn.evledex.calendar.net.entity.CalendarDetailEntity;
import cn.evledex.calendar.net.entity.DelMailCalendarEntity;
import cn.evledex.calendar.net.entity.GetMailCalendarEntity;
import cn.evledex.calendar.net.entity.MessageCountEntity;
import cn.evledex.calendar.net.entity.UpdateMailCalendarEntity;
import cn.evledex.calendar.net.model.request.CalendarDetailRequest;
import cn.evledex.calendar.net.model.request.DelMailCalendarRequest;
import cn.evledex.calendar.net.model.request.GetMailCalendarRequest;
import cn.evledex.calendar.net.model.request.MessageCountRequest;
import cn.evledex.calendar.net.model.request.PutMailCalendarRequest;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.calendar.net.model.response.GetMailCalendarResponse;
import cn.evledex.calendar.net.model.response.MessageCountResponse;
import cn.evledex.calendar.net.model.type.MailEvent;
import cn.evledex.calendar.parsers.CalendarDetailParser;
import cn.evledex.calendar.parsers.GetMailCalendarParser;
import cn.evledex.calendar.parsers.MessageCountParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.sync.ServiceManager;
import cn.evledex.calendar.sync.ServiceRequest;
import cn.evledex.calendar.sync.SyncStatusHandler;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarController {

	public interface IAddMailEventCallback {

		void onFail(String code, String errorMsg);

		void onSuccess(MailEvent mailEvent);
	}

	public interface IDelMailEventCallback {

		void onFail(String code, String errorMsg);

		void onSuccess();
	}

	public interface IFetchEventCallback {

		void onFail(String code, String errorMsg);

		void onSuccess(VEvent vEvent);
	}

	public interface IFetchMailEventCallback {

		void onFail(String code, String errorMsg);

		void onSuccess(MailEvent mailEvent);
	}

	public interface IUpdateMailEventCallback {

		void onFail(String code, String errorMsg);

		void onSuccess(MailEvent mailEvent);
	}

	public interface MessageCountCallback {

		void onFail(String code, String errorMsg);

		void onSuccess(int count);
	}

	private static final String TAG = "CalendarController";
	private final Context mContext;
	/**
	 * Created by startSyncService and closed by closeSyncService; it stays null until the first
	 * start.
	 */
	private ServiceManager mServiceManager = null;
	/**
	 * Filled in asynchronously once the service connects, so it can still be null right after
	 * startSyncService returns; closeSyncService resets it to null.
	 */
	ServiceRequest mServiceRequest = null;

	/**
	 * Package-private, so callers reach the shared instance through getFromContext, which asks
	 * CalendarSDK for it.
	 */
	CalendarController(Context context) {
		mContext = context;
	}

	/**
	 * 从事件实体生成一个闹钟实体
	 * 
	 * @param ev
	 *            事件实体
	 * @param alertTime
	 *            闹钟触发时间(UTC时间戳)
	 * @param CreateTime
	 *            闹钟创建时间(UTC时间戳)
	 * @return
	 */
	public static CAlert creatCAlertFromCEvent(VEvent ev, long alertTime,
			long CreateTime, int minute) {
		// The new alarm starts in state 0 and copies begin and end from the event's dtstart and
		// dtend; eventId comes from ev.getId(), so the event must already have its database id.
		CAlert ca = new CAlert();
		int eventId = ev.getId();
		ca.setAlarmTime(alertTime).setBegin(ev.getDtstart())
				.setCreationTime(CreateTime).setEnd(ev.getDtend())
				.setEventId(eventId).setMinutes(minute).setState(0);
		return ca;
	}

	/**
	 * Looks the DAO up through DaoManagerFactory on every call instead of caching it.
	 */
	public static CAlertDao getAlertDao() {
		return DaoManagerFactory.getDaoManager().getDataHelper(
				CAlertDao.class, CAlert.class);
	}

	public static VEventDao getEventDao() {
		return DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
	}
	
	public static CalendarController getFromContext(final Context context) {
		return CalendarSDK.getInstance(context).getCalendarController();

	}

	/**
	 * 新建重要日程。
	 * 
	 * @param msgId
	 *            新建重要日程的邮件id。
	 * @param title
	 *            邮件主题，日程主题。
	 * @param date
	 *            日程时间。
	 * @param callback
	 *            结果回调，返回创建结果。
	 */
	public void addMailEvent(final String msgId, final String title, long date,
			boolean isMobile, boolean isMyphone, boolean isMymail,
			final IAddMailEventCallback callback) {
		final MailEvent mailEvent = new MailEvent();
		// The account string is used as the receiving mobile; when it is null or empty nothing is
		// sent and the callback is never called.
		String mobile = CalendarSDK.getInstance(mContext).getCalAccount().getAccount();
		if (!StringUtil.isNullOrEmpty(mobile)) {
			// The title fills both title and content, start and end are set to the same time, and
			// each boolean is stored as 1 or 0.
			mailEvent.setMid(msgId).setTitle(title).setContent(title)
					.setDtStart(date).setDtEnd(date).setRecMobile(mobile)
					.setEnable(isMobile ? 1 : 0)
					.setRecMySms(isMyphone ? 1 : 0)
					.setRecMyEmail(isMymail ? 1 : 0);
			OperateCalendarParser parser = new OperateCalendarParser();
			EntityListener entityListener = new EntityListener() {

				@Override
				public void onReceive(NetEntity entity) {
					AddMailCalendarEntity resultEntity = (AddMailCalendarEntity) entity;
					// Success needs both the success flag and the code "S_OK"; the callback then
					// gets the locally built mailEvent, not a copy returned by the server.
					if (resultEntity.success && "S_OK".equals(resultEntity.code)) {
						if (callback != null) {
							callback.onSuccess(mailEvent);
						}
					} else {
						if (callback != null) {
							callback.onFail(resultEntity.code,
									resultEntity.errorMsg);
						}
					}
				}
			};
			AddMailCalendarEntity realEntity = new AddMailCalendarEntity(
					mContext, parser, entityListener);
			CalendarProxy proxy = CalendarSDK.getInstance(mContext)
					.getCalendarProxy();
			realEntity.setRequestObj(new PutMailCalendarRequest(mailEvent));
			proxy.sendSyncRequest(realEntity);
		}

	}

	/**
	 * 批量删除事件
	 * 
	 * @param gids
	 * @return
	 */
	public boolean batchDeleteEventsByGid(List<String> gids) {
		boolean isDeleted = false;
		VEventDao eventDao = getEventDao();
		CAlertDao CAlertDao = getAlertDao();
		// Alarms are removed by gid only when the event deletion reports true; the result of the
		// alarm deletion does not affect the return value.
		isDeleted = eventDao.batchDeleteEventsByGid(mContext, gids);
		if (isDeleted) {
			// 删除事件成功，删除对应的闹钟提醒
			CAlertDao.batchDeleteByGids(gids);
		}
		return isDeleted;
	}

	/**
	 * 关闭与服务通信
	 */
	public void closeSyncService() {
		// Without a prior startSyncService there is nothing to close; the manager reference itself
		// is kept after close.
		if (mServiceManager != null) {
			mServiceRequest = null;
			mServiceManager.close();
		}
	}

	/**
	 * 删除重要日程。
	 * 
	 * @param msgId
	 *            删除重要日程的邮件id。
	 * @param callback
	 *            结果回调，返回删除结果。
	 */
	public void delMailEvent(final String msgId,
			final IDelMailEventCallback callback) {
		OperateCalendarParser parser = new OperateCalendarParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				DelMailCalendarEntity resultEntity = (DelMailCalendarEntity) entity;
				if (resultEntity.success && "S_OK".equals(resultEntity.code)) {
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					if (callback != null) {
						callback.onFail(resultEntity.code, resultEntity.errorMsg);
					}
				}
			}
		};
		// The request carries only the mail id; the listener above reports success only for the
		// success flag plus "S_OK".
		DelMailCalendarEntity realEntity = new DelMailCalendarEntity(mContext,
				parser, entityListener);
		CalendarProxy proxy = CalendarSDK.getInstance(mContext)
				.getCalendarProxy();
		realEntity.setRequestObj(new DelMailCalendarRequest(msgId));
		proxy.sendSyncRequest(realEntity);
	}

	/**
	 * 基于事件id，从本地数据库中删除事件和预提醒
	 * 
	 * @param eventId
	 *            事件id
	 * @return 更新状态，否则返回-1
	 */
	public int deleteEventById(long eventId) {
		VEventDao eventDao = getEventDao();
		CAlertDao CAlertDao = getAlertDao();
		// Only -1 counts as failure, so a result of 0 rows still triggers the alarm cleanup for
		// this id.
		int rowsAffect = eventDao.deleteEventById(mContext, eventId);
		if (rowsAffect != -1) {
			CAlertDao.deleteAlertsFromDb(eventId);// 删除事件成功，删除对应的闹钟提醒
		}
		return rowsAffect;
	}

	/**
	 * 根据数据库中的字段，进行删除事件
	 * 
	 * @param key
	 *            关键字段
	 * @param value
	 *            字段值
	 * @return
	 */
	public int deleteEventByLabel(String key, String value) {
		// Unlike deleteEventById, this path deletes matching events without touching their alarms.
		VEventDao eventDao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		return eventDao.deleteEventByLabel(key, value);
	}

	/**
	 * 取回单个事件
	 * 
	 * @param gid
	 *            事件gid
	 * @param callback
	 *            结果回调，返回的拉取结果。
	 */
	public void fetchEvent(String gid, int recurtype,
			final IFetchEventCallback callback) {
		CalendarDetailParser parser = new CalendarDetailParser();
		// The account is read once, before the request is sent, and is used to convert the
		// response into a VEvent.
		final String account = CalendarSDK.getInstance(mContext)
				.getCalAccount().getAccount();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				CalendarDetailEntity resultEntity = (CalendarDetailEntity) entity;
				// A success result with a null mType is treated as a failure.
				if (resultEntity.success && "S_OK".equals(resultEntity.code)
						&& resultEntity.mType != null) {
					CalendarDetailResponse mType = (CalendarDetailResponse) resultEntity.mType;
					VEvent vEvent = EventUtils.toVEvent(account, mType);
					if (vEvent != null) {
						// An empty gid is replaced with the event's seq_no before the event is
						// saved.
						if (StringUtil.isNullOrEmpty(vEvent.getGid())) {
							vEvent.setGid(vEvent.getSeq_no());
						}
						// saveEventToDb inserts the event and may schedule its alarm; the row is
						// then read back by row id, so the callback receives the stored event with
						// its database id.
						long rowid = saveEventToDb(vEvent);
						vEvent = getEventDao().queryEventByRowId(rowid);
						if (callback != null) {
							callback.onSuccess(vEvent);
						}
					} else {
						if (callback != null) {
							callback.onFail(resultEntity.code,
									resultEntity.errorMsg);
						}
					}

				} else {
					if (callback != null) {
						callback.onFail(resultEntity.code, resultEntity.errorMsg);
					}
				}
			}
		};
		CalendarDetailEntity realEntity = new CalendarDetailEntity(mContext,
				parser, entityListener);
		realEntity.setRequestObj(new CalendarDetailRequest(gid, String
				.valueOf(recurtype)));
		// This method uses sendRequest, while the other network methods here use sendSyncRequest.
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendRequest(realEntity);
	}

	/**
	 * 取回单个重要日程事件
	 * 
	 * @param msgId
	 *            拉取重要日程的邮件id
	 * @param callback
	 *            结果回调，返回的拉取结果。
	 */
	public void fetchMailEvent(String msgId,
			final IFetchMailEventCallback callback) {
		GetMailCalendarParser parser = new GetMailCalendarParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				GetMailCalendarEntity resultEntity = (GetMailCalendarEntity) entity;
				MailEvent mailEvent = null;
				if (resultEntity.success && "S_OK".equals(resultEntity.code)) {
					// The response is converted only when a callback is present; the cast assumes
					// mType holds a GetMailCalendarResponse.
					if (callback != null) {
						mailEvent = MailEvent
								.from(((GetMailCalendarResponse) resultEntity.mType).mailEventType);
						callback.onSuccess(mailEvent);
					}
				} else {
					if (callback != null) {
						callback.onFail(resultEntity.code, resultEntity.errorMsg);
					}
				}
			}
		};
		GetMailCalendarEntity realEntity = new GetMailCalendarEntity(mContext,
				parser, entityListener);
		CalendarProxy proxy = CalendarSDK.getInstance(mContext)
				.getCalendarProxy();
		realEntity.setRequestObj(new GetMailCalendarRequest(msgId));
		proxy.sendSyncRequest(realEntity);
	}

	/**
	 * 获取今日待办数
	 * 
	 * @return
	 */
	public int getTodayBacklogCount() {
		int count = 0;
		String account = CalendarSDK.getInstance(mContext).getCalAccount()
				.getAccount();
		if (!StringUtil.isNullOrEmpty(account)) {
			Calendar cal = Calendar.getInstance();
			// Only the list stored under key 0 is counted; every other key is ignored, and a
			// missing account, empty map or missing key gives 0.
			Map<Integer, List<VEvent>> todayEventMap = EventUtils
					.getTodoEvents(cal, account);
			if (todayEventMap != null && !todayEventMap.isEmpty()) {
				List<VEvent> vEvents = null;
				if (todayEventMap.containsKey(0)) {
					vEvents = todayEventMap.get(0);
				}
				if (vEvents != null) {
					count = vEvents.size();
				}
			}
		}
		return count;
	}

	/**
	 * 修改事件id对应事件的状态为false,否则返回-1
	 * 
	 * @param eventId
	 *            事件id
	 * @return rowsAffect
	 */
	public int invisibleEventById(long eventId) {
		int rowsAffect = -1;
		VEventDao eventDao = getEventDao();
		CAlertDao CAlertDao = getAlertDao();

		// The row is kept and flagged as deleted instead of removed; its alarms are still dropped
		// when the update does not return -1.
		rowsAffect = eventDao
				.updateDeletedEventById(mContext, eventId, true);
		if (rowsAffect != -1) {
			CAlertDao.deleteAlertsFromDb(eventId);// 使事件不可见，对应的闹钟提醒需要被删除
		}
		return rowsAffect;
	}

	/**
	 * 获取日程新消息条数。
	 * 
	 */
	public void queryMessageCount(final MessageCountCallback callback) {
		MessageCountParser parser = new MessageCountParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				MessageCountEntity resultEntity = (MessageCountEntity) entity;
				// Success here depends on the success flag and a non-null mType only, with no
				// "S_OK" check; any exception, including one thrown from onSuccess, ends in
				// onFail.
				try {
					if (resultEntity.success && resultEntity.mType != null) {
						MessageCountResponse mType = (MessageCountResponse) resultEntity.mType;
						callback.onSuccess(mType.count);
					} else {
						callback.onFail(resultEntity.code, resultEntity.errorMsg);
					}
				} catch (Exception e) {
					callback.onFail(resultEntity.code, resultEntity.errorMsg);
				}
			}
		};
		MessageCountEntity realEntity = new MessageCountEntity(mContext,
				parser, entityListener);
		realEntity.setRequestObj(new MessageCountRequest());
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendSyncRequest(realEntity);
	}

	/**
	 * 保存闹钟到指定的数据库中 注意:
	 * 如果创建事件时间小于闹钟提醒时间（今天23点，提醒时间为明天上午9点），且未删除闹钟，则使用此方法将会重复添加闹钟。
	 * 
	 * @param ev
	 *            需要提醒的事件，存在于数据库中（已经被赋予了id）
	 * @param alertTime
	 *            闹钟触发时间(UTC时间戳)
	 * @param createTime
	 *            闹钟创建时间(UTC时间戳)
	 */
	public long saveAlertToDb(VEvent ev, long alertTime, long createTime) {
		// Uses AlertUtils.MINUTES as the lead time stored on the alarm.
		return saveAlertToDb(ev, alertTime, createTime,
				AlertUtils.MINUTES);
	}

	/**
	 * 保存闹钟到指定的数据库中 注意:
	 * 如果创建事件时间小于闹钟提醒时间（今天23点，提醒时间为明天上午9点），且未删除闹钟，则使用此方法将会重复添加闹钟。
	 * 
	 * @param ev
	 *            需要提醒的事件，存在于数据库中（已经被赋予了id）
	 * @param alertTime
	 *            闹钟触发时间(UTC时间戳)
	 * @param createTime
	 *            闹钟创建时间(UTC时间戳)
	 */
	public long saveAlertToDb(VEvent ev, long alertTime, long createTime,
			int minute) {
		// Stays -1 when ev is null or the insert throws, and in both cases no system alarm is
		// scheduled.
		long inserted = -1;
		if (ev != null) {
			CAlert ca = creatCAlertFromCEvent(ev, alertTime, createTime,
					minute);
			CAlertDao dao = getAlertDao();
			try {
				inserted = dao.insert(ca);
			} catch (Exception e) {
				EvtLog.w(TAG, e);
				return inserted;
			}
			// The system alarm is scheduled only after the alarm row was inserted without an
			// exception, at the given alertTime.
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			AlertUtils.scheduleAlarm(mContext, am, alertTime);
		}
		return inserted;
	}

	/**
	 * 保存事件到数据库中
	 * 
	 * @param ev
	 *            事件
	 * @return rowid 成功插入到数据库表中的记录行号，如果发生错误则返回-1
	 */
	public long saveEventToDb(VEvent ev) {
		// The recurrence rule is rebuilt from send interval and date flag and overwrites whatever
		// rrule the event carried.
		String rrule = RecurrenceUtils.buildRRule(ev.getSendInterval(),
				ev.getDateFlag());
		ev.setRrule(rrule);
		// The local reminder flag becomes 1 only when the event is enabled and
		// AppConfig.hasLocalReminder is true; otherwise no alarm is created below.
		ev.setHasLocalRemincer((ev.getEnable() == 1 && AppConfig.hasLocalReminder) ? 1
				: 0);
		EvtLog.d(TAG, "save event rrule: " + rrule);

		VEventDao eventDao = getEventDao();
		long rowid = -1;
		// Returns -1 on error, in which case no alarm work follows.
		rowid = eventDao.insert(mContext, ev);
		if (rowid != -1 && ev.getHasLocalRemincer() == 1) {
			// The saved row is reread to learn its generated id; an id of 0 means no alarm is
			// created.
			VEvent savedEvent = eventDao.queryEventByRowId(rowid);
			if (savedEvent.getId() != 0) {
				ev.setId(savedEvent.getId());
				long alertTime = 0;
				// Lead time in minutes from beforeType and beforeTime; the long multiplier keeps
				// large values from overflowing int, for example 30 minutes gives 1,800,000 ms.
				int minute = RecurrenceUtils.scaleByUnitText(
						ev.getBeforeType(), ev.getBeforeTime());
				long millisecond = minute * 60000L;
				long currentTime = System.currentTimeMillis();
				// All-day events add 30,600,000 ms (8 h 30 min) to dtstart before subtracting the
				// lead time, so a 30-minute lead fires 8 h after dtstart; timed events fire
				// exactly the lead time before dtstart.
				if (ev.getAllDay() == 1) {
					alertTime = ev.getDtstart() + 30600000L - millisecond;
				} else {
					alertTime = ev.getDtstart() - millisecond;
				}
				EvtLog.d(TAG,
						"currentTime: " + new Date(currentTime).toLocaleString());
				EvtLog.d(TAG,
						"alarmTime: " + new Date(alertTime).toLocaleString());
				// A past alarm time is not scheduled as is: nextOccurDate is asked for an
				// occurrence after now plus the lead time, at least one minute, so a 0-minute lead
				// searches from now plus 60,000 ms; -1 means no alarm at all.
				if (alertTime < currentTime) {
					// 如果闹钟时间已过，则使用下一次闹钟时间
					long nextTime = currentTime + Math.max(millisecond, 60000);
					long nextOccurTime = AlertUtils.nextOccurDate(ev, nextTime);
					if (nextOccurTime != -1) {
						EvtLog.d(TAG, "nextOccurTime: "
								+ new Date(nextOccurTime).toLocaleString());
						// The current time is stored as the alarm's creation time.
						saveAlertToDb(ev, nextOccurTime, currentTime, minute);
					}
				} else {
					saveAlertToDb(ev, alertTime, currentTime, minute);
				}

			}
		}
		return rowid;
	}

	/**
	 * 启动服务与该服务通信
	 * 
	 * @param handler
	 *            状态处理接口
	 */
	public void startSyncService(final SyncStatusHandler handler) {
		// The broadcast with AppConfig.syncAlarmAction goes out before the service manager is
		// created.
		mContext.sendBroadcast(new Intent(AppConfig.syncAlarmAction));

		// 启动服务
		mServiceManager = new ServiceManager(mContext,
				new ServiceRequest.Callback() {

					@Override
					public void onServiceConnected(final ServiceRequest request) {
						// Stores the connected request so syncNow can use it, then registers the
						// handler under this class's TAG.
						mServiceRequest = request;
						EvtLog.i(Calendar.class, TAG, "Using Debug Log:\t"
								+ (mServiceRequest == null));
						mServiceRequest.addSyncStatusHandler(handler,
								CalendarController.TAG);
					}
				});
	}

	/**
	 * 手动同步
	 */
	public void syncNow() {
		// Before the service connects this only logs a warning, and no sync is queued for later.
		if (mServiceRequest != null) {
			mServiceRequest.syncNow();
		} else {
			EvtLog.w(TAG, "Remote syncService not started.");
		}
	}

	/**
	 * 基于事件id，更新数据库具体事件
	 * 
	 * @param ev
	 *            事件
	 * @param id
	 *            事件id
	 * @return
	 */
	public int updateEventById(VEvent ev, long id) {
		// Same rrule and reminder-flag derivation as saveEventToDb, so both paths produce events
		// in the same form.
		String rrule = RecurrenceUtils.buildRRule(ev.getSendInterval(),
				ev.getDateFlag());
		ev.setRrule(rrule);
		ev.setHasLocalRemincer((ev.getEnable() == 1 && AppConfig.hasLocalReminder) ? 1
				: 0);
		EvtLog.d(TAG, "save event rrule: " + rrule);

		VEventDao eventDao = getEventDao();
		CAlertDao CAlertDao = getAlertDao();
		int rowsAffect = eventDao.updateEventById(mContext, ev, id);
		// All alarms for this id are deleted regardless of the update result, then recreated below
		// only when a local reminder applies.
		CAlertDao.deleteAlertsFromDb(id);
		if (id >= 0 && ev.getHasLocalRemincer() == 1) {
			long alertTime = 0;
			// The id is narrowed to int, and the event takes it so the new alarm rows point at
			// this event.
			ev.setId((int) id);
			int minute = RecurrenceUtils.scaleByUnitText(ev.getBeforeType(),
					ev.getBeforeTime());
			long millisecond = minute * 60000L;
			long currentTime = System.currentTimeMillis();
			// Alarm time is computed as in saveEventToDb: all-day events shift by 8 h 30 min minus
			// the lead, others subtract the lead from dtstart.
			if (ev.getAllDay() == 1) {
				alertTime = ev.getDtstart() + 30600000L - millisecond;
			} else {
				alertTime = ev.getDtstart() - millisecond;
			}
			EvtLog.d(TAG, "currentTime: " + new Date(currentTime).toLocaleString());
			EvtLog.d(TAG,"alarmTime: " + new Date(alertTime).toLocaleString());
			// A past alarm falls back to the next occurrence after now plus the lead time (at
			// least one minute), and none is saved when nextOccurDate returns -1.
			if (alertTime < currentTime) {
				// 如果闹钟时间已过，则使用下一次闹钟时间
				long nextTime = currentTime + Math.max(millisecond, 60000);
				long nextOccurTime = AlertUtils.nextOccurDate(ev, nextTime);
				if (nextOccurTime != -1) {
					saveAlertToDb(ev, nextOccurTime, currentTime, minute);
				}
			} else {
				saveAlertToDb(ev, alertTime, currentTime, minute);
			}
		}
		return rowsAffect;
	}

	/**
	 * 修改重要日程。
	 * 
	 * @param msgId
	 *            修改重要日程的邮件id。
	 * @param title
	 *            邮件主题，日程主题。
	 * @param date
	 *            日程时间。
	 * @param callback
	 *            结果回调，返回修改结果。
	 */
	public void updateMailEvent(final String msgId, final String title,
			long date, boolean isMobile, boolean isMyphone, boolean isMymail,
			final IUpdateMailEventCallback callback) {
		// Builds the request exactly like addMailEvent, through the same PutMailCalendarRequest,
		// but wraps it in an UpdateMailCalendarEntity; an empty account again means nothing is
		// sent and no callback is called.
		final MailEvent mailEvent = new MailEvent();
		String mobile = CalendarSDK.getInstance(mContext).getCalAccount().getAccount();
		if (!StringUtil.isNullOrEmpty(mobile)) {
			mailEvent.setMid(msgId).setTitle(title).setContent(title)
					.setDtStart(date).setDtEnd(date).setRecMobile(mobile)
					.setEnable(isMobile ? 1 : 0)
					.setRecMySms(isMyphone ? 1 : 0)
					.setRecMyEmail(isMymail ? 1 : 0);
			OperateCalendarParser parser = new OperateCalendarParser();
			EntityListener entityListener = new EntityListener() {

				@Override
				public void onReceive(NetEntity entity) {
					UpdateMailCalendarEntity resultEntity = (UpdateMailCalendarEntity) entity;
					if (resultEntity.success && "S_OK".equals(resultEntity.code)) {
						if (callback != null) {
							callback.onSuccess(mailEvent);
						}
					} else {
						if (callback != null) {
							callback.onFail(resultEntity.code,
									resultEntity.errorMsg);
						}
					}
				}
			};
			UpdateMailCalendarEntity realEntity = new UpdateMailCalendarEntity(
					mContext, parser, entityListener);
			CalendarProxy proxy = CalendarSDK.getInstance(mContext)
					.getCalendarProxy();
			realEntity.setRequestObj(new PutMailCalendarRequest(mailEvent));
			proxy.sendSyncRequest(realEntity);
		}

	}
}
