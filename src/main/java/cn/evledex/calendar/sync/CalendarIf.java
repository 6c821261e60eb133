/*
 * Pushes an account's locally changed calendar events to the server, pulls server changes back
 * into the local database, and replaces the account's stored labels with the server's list.
 * doSyncCalendar reads the account's rows and sorts each one by its seq_no, deleted and dirty
 * flags into add, delete or update. It sends one request per event through the calendar proxy,
 * then pulls changes made since the stored sync token. Each request carries an inner listener
 * that, on reply, rewrites or deletes the matching local row by id and calls CalendarHooks. A
 * gid-to-local-id map built from the first read travels to the pull listeners, so a server event
 * whose gid is known overwrites the existing row instead of being inserted again.
 */
package cn.evledex.calendar.sync;

import android.content.Context;

import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.app.defaultCalendar.ProtogenicCalendarSyncManager;
import cn.evledex.calendar.app.defaultCalendar.listener.EventDetailListener;
import cn.evledex.calendar.app.defaultCalendar.listener.EventSyncListener;
import cn.evledex.calendar.helper.AccountStore;
import cn.evledex.calendar.helper.CalendarHooks;
import cn.evledex.calendar.helper.CalendarUtil;
import cn.evledex.calendar.helper.SyncSettings;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.database.dao.AttendeesDao;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.Attendees;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.net.entity.AddCalendarEntity;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.calendar.net.entity.CancelInvitedEntity;
import cn.evledex.calendar.net.entity.DelCalendarEntity;
import cn.evledex.calendar.net.entity.LabelsEntity;
import cn.evledex.calendar.net.entity.RecentCalendarListEntity;
import cn.evledex.calendar.net.entity.SetRemindEntity;
import cn.evledex.calendar.net.entity.UpdateCalendarEntity;
import cn.evledex.calendar.net.model.request.CancelInvitedRequest;
import cn.evledex.calendar.net.model.request.DelCalendarRequest;
import cn.evledex.calendar.net.model.request.LabelsRequest;
import cn.evledex.calendar.net.model.request.RecentCalendarListRequest;
import cn.evledex.calendar.net.model.response.AddCalendarResponse;
import cn.evledex.calendar.net.model.response.CalendarListResponse;
import cn.evledex.calendar.net.model.response.LabelsResponse;
import cn.evledex.calendar.net.model.response.LabelsResponse.LabelVar;
import cn.evledex.calendar.net.model.response.UpdateCalendarResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.SyncVEventListReponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.SyncVEventListReponse.SyncScheduleByTokenResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse;
import cn.evledex.calendar.parsers.AddCalendarParser;
import cn.evledex.calendar.parsers.CalendarListParser;
import cn.evledex.calendar.parsers.LabelsParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;
import cn.evledex.calendar.parsers.UpdateCalendarParser;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance works for one SyncService and SyncJob; mAccount and mSyncToken are shared between
 * the sync methods and the inner listeners that handle replies.
 */
public class CalendarIf {
	
	private final static String TAG = "CalendarIf";
	
	/**
	 * Token from the latest pull response; ExEventSyncListener sets it and both pull listeners
	 * read it when saving, so it is shared across pages.
	 */
	String mSyncToken = "";
	
	private SyncJob mSyncJob;
	
	SyncService mContext;	//Context
	/**
	 * Account whose events, labels and sync token are handled; it stays null until setCredentials
	 * is called, and every DAO query and SyncSettings lookup keys on it.
	 */
	String mAccount;
	
	private AccountStore mPreferences;
	
	private static boolean mIsLogining = false;
	
	public CalendarIf(SyncService context, SyncJob syncJob) {
		this.mContext = context;
		this.mSyncJob = syncJob;
		this.mPreferences = AccountStore.getInstance(mContext);
	}
	
	public void setCredentials(String account) {
		mAccount = account;
	}
	
	/**
	 * 增量同步
	 */
	public void doSyncCalendar() {
		doSyncCalendarIncre();
	}
	
	/**
	 * 增量同步日程
	 */
	private void doSyncCalendarIncre() {
		// Local rows are read once; the gid-to-id map built from them is later handed to the pull
		// so server changes can be matched to existing rows.
		List<VEvent> events = getEventsFromDB();
		Map<String, VEvent> newEvents = new HashMap<String, VEvent>(); // 新增的日程
		Map<String, VEvent> delEvents = new HashMap<String, VEvent>(); // 删除的日程
		Map<String, VEvent> updEvents = new HashMap<String, VEvent>(); // 修改的日程
		Map<String, VEvent> norEvents = new HashMap<String, VEvent>(); // 正常日程，不做处理
		Map<String, Integer> localIds = new HashMap<String, Integer>(); // 同步拉取到的已存在id
		// The maps are filled as out-parameters; a row ends up in at most one of them, and a row
		// with no seq_no that is flagged deleted ends up in none.
		generateEvents(events, newEvents, delEvents, updEvents, norEvents, localIds);
		// 新增日程
		for (String key : newEvents.keySet()) {
			VEvent event = newEvents.get(key);
			addEventOnServer(event);
		}
		EvtLog.i(TAG, "addEventOnServer end.");
		// 删除日程
		for (String key : delEvents.keySet()) {
			VEvent event = delEvents.get(key);
			removeEventOnServer(event);
		}
		EvtLog.i(TAG, "removeEventOnServer end.");
		// 修改日程
		for (String key : updEvents.keySet()) {
			VEvent event = updEvents.get(key);;
			updateEventOnServer(event);
		}
		EvtLog.i(TAG, "updateEventOnServer end.");
		// 同步拉取日程
		String syncToken = SyncSettings.getSyncToken(mAccount);
		pullEventFromServer(syncToken, localIds);
	}
	
	/**
	 * Null or empty input leaves every map untouched. Example: a row with seq_no "" and deleted 1
	 * is removed locally and never sent; seq_no "" with dirty 1 is sent as an add; seq_no set,
	 * deleted 0 and dirty 1 goes to updEvents.
	 */
	private void generateEvents(List<VEvent> events, 
			Map<String, VEvent> newEvents, 
			Map<String, VEvent> delEvents, 
			Map<String, VEvent> updEvents, 
			Map<String, VEvent> norEvents,
			Map<String, Integer> localIds) {
		if (events == null || events.isEmpty()) {
			return;
		}
		for(int i = 0;i < events.size();i ++){
			VEvent event = events.get(i);
			String gid = event.getGid();
			// Recorded before classification, so the map also holds rows that the first branch
			// deletes locally; a later row with the same gid replaces the earlier id.
			localIds.put(gid, event.getId());
			// The order of these checks matters. A row with no seq_no was never accepted by the
			// server. If it is also flagged deleted it is only removed locally; otherwise it is
			// sent as an add even if it is also flagged dirty. Among
			// rows that have a seq_no, deleted wins over dirty. Rows sharing a gid overwrite each
			// other, so only the last one is processed.
			if (StringUtil.isNullOrEmpty(event.getSeq_no()) && event.getDeleted() == 1) {
				removeLocalEvent(event);
			} else if (StringUtil.isNullOrEmpty(event.getSeq_no())) {
				newEvents.put(gid, event);
			} else if (event.getDeleted() == 1) {
				delEvents.put(gid, event);
			} else if (event.getDirty() == 1) {
				// 本地有更新
				updEvents.put(gid, event);
			} else {
				// 正常状态
				norEvents.put(gid, event);
			}
		}
	}
	
	/**
	 * 获取本地DB数据列表
	 */
	private List<VEvent> getEventsFromDB() {
		// The returned list may be null or empty, which generateEvents treats as nothing to sync.
		VEventDao veDao = DaoManagerFactory.getDaoManager().
				getDataHelper(VEventDao.class, VEvent.class);
		return veDao.queryEventList(mAccount);
	}
	
	/**
	 * 标签同步
	 */
	public void doSyncLebel() {
		getLabels();
	}
	
	/**
	 * 获取个人自定义日程类型标签列表
	 */
	private void getLabels() {
		// The reply goes to LabelsReceiverListener, which replaces the account's stored labels.
		LabelsParser parser = new LabelsParser();
		LabelsEntity labelsEntity = new LabelsEntity(mContext, parser, new LabelsReceiverListener());
		LabelsRequest labelsRequest = new LabelsRequest();
		labelsEntity.setRequestObj(labelsRequest);
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(labelsEntity);
		EvtLog.i(TAG, "start request labels.");
	}
	
	/**
	 * Stored labels change only when the request succeeded, a parsed response exists and its code
	 * is S_OK; any other reply leaves the old labels in place.
	 */
	private class LabelsReceiverListener implements EntityListener {
		
		@Override
		public void onReceive(NetEntity type) {
			LabelsEntity labelsEntity = (LabelsEntity)type;
			if (labelsEntity.success) {
				if (labelsEntity.mType != null) {
					LabelsResponse labelsResponse = (LabelsResponse) labelsEntity.mType;
					if ("S_OK".equals(labelsResponse.code)) {
						EvtLog.i(TAG, "request labels and parse end.");
						// The old labels are deleted before the insert; if the insert throws, the
						// exception is only logged and no labels remain for the account.
						removeLocalLabels(mAccount);
						try {
							addLabelsOnLocal(labelsResponse.labels, mAccount);
						} catch(Exception ex) {
							EvtLog.e(TAG, ex);
						}
						EvtLog.i(TAG, "batchInsert labels to db end.");
					}
				}
			}
		}
		
	}
	
	final void removeLocalLabels(String account) {
		LabelDao labelDao = DaoManagerFactory.getDaoManager().
				getDataHelper(LabelDao.class, Label.class);
		labelDao.deleteLabelRecord(mAccount);
	}
	
	/**
	 * Converts the server's label list for the account and bulk-inserts it; a null or empty
	 * conversion result writes nothing.
	 */
	final void addLabelsOnLocal(List<LabelVar> labels, String account) {
		List<Label> labelList = ServiceUtil.converToLabelCollection(labels, account);
		if (labelList != null && labelList.size() != 0) {
			LabelDao labelDao = DaoManagerFactory.getDaoManager().
					getDataHelper(LabelDao.class, Label.class);
			labelDao.batchInsert(labelList);
		}
	}
	
	
	/**
	 * 获取最近日程列表
	 */
	private void getRecentEvFromServer() {
		// Requests the events that fall between the start and end dates computed below; the reply
		// is converted and merged in RecentCalendarListReceiverListener.
		EvtLog.d(TAG, "start get recent three month events.");
		CalendarListParser parser = new CalendarListParser();
		RecentCalendarListEntity calendarListEntity = new RecentCalendarListEntity(mContext, 
				parser, new RecentCalendarListReceiverListener());
		RecentCalendarListRequest calendarListRequest = 
				new RecentCalendarListRequest(getRecentEventsStartDate(), getRecentEventsEndDate());
		calendarListEntity.setRequestObj(calendarListRequest);
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(calendarListEntity);
	}
	
	/**
	 * Acts only on a successful reply with a parsed response and a non-null calendar list,
	 * converting that list into VEvent rows for mAccount.
	 */
	private class RecentCalendarListReceiverListener implements EntityListener {

		@Override
		public void onReceive(NetEntity type) {
			RecentCalendarListEntity calendarListEntity = (RecentCalendarListEntity)type;
			if (calendarListEntity.success) {
				if (calendarListEntity.mType != null) {
					EvtLog.i(TAG, "request events end.");
					CalendarListResponse calendarListResponse = 
							(CalendarListResponse) calendarListEntity.mType;
					if (calendarListResponse.calendars != null) {
						List<VEvent> vevents = ServiceUtil.converToEventList(
								calendarListResponse.calendars, mAccount);
						// With an empty map no gid can match, so mergeEvents inserts every
						// returned event as a new local row.
						final Map<String, Integer> localIds = new HashMap<String, Integer>();
						mergeEvents(vevents, localIds);
					}
				}
			}
		}
		
	}
	
	/**
	 * Window start is the first day of the previous month. Example: 15 March gives 1 February; 31
	 * March first becomes the end of February, then the day is set to 1.
	 */
	private String getRecentEventsStartDate() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MONTH, -1);
		now.set(Calendar.DAY_OF_MONTH, 1);
		return CalendarUtil.formatDate(now);
	}
	
	private String getRecentEventsEndDate() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MONTH, 1);
		// End of the window is the last day of the next month. Example: 15 March gives 30 April.
		// Calendar.MONTH is zero-based and daysInMonth takes it 1-based. Adding a month to 31 January first clamps to the end
		// of February, and the day is then set to that month's length.
		now.set(Calendar.DAY_OF_MONTH, 
				CalendarUtil.daysInMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
		return CalendarUtil.formatDate(now);
	}

	
	/**
	 * 提交日程到服务器, 带网络反馈结果
	 * @param event
	 */
	private void addEventOnServer(VEvent event) {
		EvtLog.d(TAG, "提交日程到服务器：" + event);
		AddCalendarParser addCalendarParser = new AddCalendarParser();
		// The listener keeps the original event so that the reply can be written back to the same
		// local row by its id.
		AddCalendarReceiverListener receiverListener = new AddCalendarReceiverListener(event);
		AddCalendarEntity addCalendarEntity = new AddCalendarEntity(mContext, addCalendarParser, receiverListener);
		addCalendarEntity.setRequestObj(ServiceUtil.converToAddCalendarRequest(event, mAccount));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(addCalendarEntity);
	}
	
	/**
	 * Marks a successful add locally; a failed add leaves seq_no empty, so the next sync sends the
	 * event as an add again.
	 */
	private class AddCalendarReceiverListener implements EntityListener {
		private VEvent optEvent;
		
		public AddCalendarReceiverListener(VEvent event) {
			this.optEvent = event;
		}
		
		@Override
		public void onReceive(NetEntity type) {
			AddCalendarEntity addCalendarEntity = (AddCalendarEntity)type;
			if (addCalendarEntity.success) {
				if (addCalendarEntity.mType != null) {
					EvtLog.d(TAG, "add calendar receiver: " + addCalendarEntity.mType.toString());
					// 修改日程状态：dirty=0, deleted=0
					AddCalendarResponse addResponse = 
							(AddCalendarResponse) addCalendarEntity.mType;
					if (optEvent != null) {
						// A copy gets the server's seqNo and modifyTime and has dirty and deleted
						// cleared, so the next sync classifies the row as normal instead of adding
						// it again.
						VEvent ev = optEvent.copyEntity();
						ev.setSeq_no(addResponse.seqNo);
						ev.setDirty(0);
						ev.setDeleted(0);
						ev.setModifyTime(addResponse.modifyTime);
						updateEventOnLocal(ev, optEvent.getId());
						// Reminder hooks run only for enabled events: code 0 when the email flag
						// is 1, code 1 when the SMS flag is 1, and both can run for one event.
						if (optEvent.getEnable() == 1) {
							// 邮件提醒
							if (optEvent.getRecMyEmail() == 1) {
								CalendarHooks.updateReminder(mContext, 0);
							}
							// 短信提醒
							if (optEvent.getRecMySms() == 1) {
								CalendarHooks.updateReminder(mContext, 1);
							}
						}
						// 是否含嘉宾邮件
						if (isHasAttendees(mAccount, optEvent.getId())) {
							CalendarHooks.cancelReminder(mContext, 3);
						}
					}
					// Runs for every successful reply with a parsed body, even when optEvent is
					// null.
					CalendarHooks.cancelReminder(mContext, 0);
				}
			} else {
				int errorCode = addCalendarEntity.errorCode;
				if (errorCode == 128) {
				}
			}
		}
	}
	
	/**
	 * 根据eventId判断日程中是否存在嘉宾
	 * @param eventId
	 */
	final boolean isHasAttendees(String account, long eventId) {
		boolean hasAttendee = false;
		AttendeesDao aDao = DaoManagerFactory.getDaoManager().
				getDataHelper(AttendeesDao.class, Attendees.class);
		List<Attendees> alist = aDao.queryAttendeesList(account, eventId);
		if (alist != null && alist.size() != 0) {
			hasAttendee = true;
		}
		return hasAttendee;
	}
	
	/**
	 * 更新本地日程
	 */
	final void updateEventOnLocal(VEvent event, long id) {
		// Overwrites the stored row with the given local id through CalendarController; the
		// listeners use it to write server fields back.
		CalendarController cc = CalendarController.getFromContext(mContext);
		cc.updateEventById(event, id);
	}
	
	private void addEventOnLocal(Context context, VEvent event) {
		CalendarController cc = CalendarController.getFromContext(context);
		cc.saveEventToDb(event);
	}
	
	/**
	 * Invited, shared and subscribed events go out as a set-remind request whose from value is
	 * "1", "2" or "3", checked in that order; other events use the full update request. Example:
	 * an event flagged both invited and shared sends from "1".
	 */
	private void updateEventOnServer(VEvent event) {
		EvtLog.d(TAG, "更新日程到服务器：" + event);
		EntityListener receiverListener;
		if (event.getIsInvitedCalendar() == 1
				|| event.getIsSharedCalendar() == 1
				|| event.getIsSubCalendar() == 1) {
			String from = null;
			if (event.getIsInvitedCalendar() == 1) {
				from = "1";
			} else if (event.getIsSharedCalendar() == 1) {
				from = "2";
			} else if (event.getIsSubCalendar() == 1){
				from = "3";
			}
			// Both branches use the same parser, so both replies are read as
			// UpdateCalendarResponse.
			UpdateCalendarParser updateCalendarParser = new UpdateCalendarParser();
			receiverListener = new SetRemindReceiverListener(event);
			SetRemindEntity setRemindEntity = new SetRemindEntity(mContext, updateCalendarParser, receiverListener);
			setRemindEntity.setRequestObj(ServiceUtil.converToSetRemindRequest(event, 
					mAccount, event.getSeq_no(), from));
			CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(setRemindEntity);
		} else {
			UpdateCalendarParser updateCalendarParser = new UpdateCalendarParser();
			receiverListener = new UpdateCalendarReceiverListener(event);
			UpdateCalendarEntity updateCalendarEntity = new UpdateCalendarEntity(mContext, updateCalendarParser, receiverListener);
			updateCalendarEntity.setRequestObj(ServiceUtil.converToUpdateCalendarRequest(event, 
					mAccount, event.getSeq_no()));
			CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(updateCalendarEntity);
		}
	}
	
	/**
	 * On success a copy gets dirty and deleted cleared and the server modifyTime stored, so the
	 * row is no longer sent as an update. Error 115 deletes the local row; after any other error
	 * the row stays dirty and is sent again next sync.
	 */
	private class UpdateCalendarReceiverListener implements EntityListener {
		private VEvent optEvent;
		
		public UpdateCalendarReceiverListener(VEvent event) {
			this.optEvent = event;
		}
		@Override
		public void onReceive(NetEntity type) {
			UpdateCalendarEntity updateEntity = (UpdateCalendarEntity)type;
			if (updateEntity.success) {
				if (updateEntity.mType != null) {
					// 更新dirty
					UpdateCalendarResponse uResponse = (UpdateCalendarResponse) updateEntity.mType;
					if (optEvent != null && uResponse != null) {
						VEvent oev = optEvent.copyEntity();
						oev.setDirty(0);
						oev.setDeleted(0);
						oev.setModifyTime(uResponse.modifyTime);
						updateEventOnLocal(oev, optEvent.getId());
						if (optEvent.getEnable() == 1) {
							// 邮件提醒
							if (optEvent.getRecMyEmail() == 1) {
								CalendarHooks.updateReminder(mContext, 0);
							}
							// 短信提醒
							if (optEvent.getRecMySms() == 1) {
								CalendarHooks.updateReminder(mContext, 1);
							}
						}
						if (isHasAttendees(mAccount, optEvent.getId())) {
							// 嘉宾邮件
							CalendarHooks.cancelReminder(mContext, 3);
						}
					}
					// Runs for every successful parsed reply, even when optEvent is null.
					CalendarHooks.cancelReminder(mContext, 1);
				}
			} else {
				int errorCode = updateEntity.errorCode;
				if (errorCode == 115) {	//115 日程已删除，服务器不存在此日程编号 
					if (optEvent != null) {
						removeLocalEvent(optEvent);
					}
				}
			}
		}
	}
	
	/**
	 * Handles a set-remind reply the same way the update listener handles an update reply, except
	 * that it does not check attendees.
	 */
	private class SetRemindReceiverListener implements EntityListener {
		private VEvent optEvent;
		
		public SetRemindReceiverListener(VEvent event) {
			this.optEvent = event;
		}
		@Override
		public void onReceive(NetEntity type) {
			SetRemindEntity setRemindEntity = (SetRemindEntity)type;
			if (setRemindEntity.success) {
				if (setRemindEntity.mType != null) {
					// 更新dirty
					UpdateCalendarResponse uResponse = (UpdateCalendarResponse) setRemindEntity.mType;
					if (optEvent != null && uResponse != null) {
						VEvent oev = optEvent.copyEntity();
						oev.setDirty(0);
						oev.setDeleted(0);
						oev.setModifyTime(uResponse.modifyTime);
						updateEventOnLocal(oev, optEvent.getId());
						if (optEvent.getEnable() == 1) {
							// 邮件提醒
							if (optEvent.getRecMyEmail() == 1) {
								CalendarHooks.updateReminder(mContext, 0);
							}
							// 短信提醒
							if (optEvent.getRecMySms() == 1) {
								CalendarHooks.updateReminder(mContext, 1);
							}
						}
					}
					CalendarHooks.cancelReminder(mContext, 1);
				}
			} else {
				int errorCode = setRemindEntity.errorCode;
				if (errorCode == 115) {	//115 日程已删除，服务器不存在此日程编号 
					if (optEvent != null) {
						removeLocalEvent(optEvent);
					}
				}
			}
		}
	}
	
	/**
	 * 删除服务器日程
	 * @param event
	 */
	private void removeEventOnServer(VEvent event) {
		// An event the user was invited to is removed by cancelling the invitation with only its
		// seq_no; any other event sends a delete with seq_no and the local modify time in
		// yyyy-MM-dd HH:mm:ss form.
		OperateCalendarParser operateCalendarParser = new OperateCalendarParser();
		BaseEntity baseEntity;
		if (event.getIsInvitedCalendar() != 1) {
			baseEntity = new DelCalendarEntity(mContext, operateCalendarParser, 
					new DelCalendarReceiverListener(event));
			String modifytime = DateUtil.fmtTimeMillsToString(event.getModifyTime(),
					DateUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
			DelCalendarRequest dcReq = new DelCalendarRequest(event.getSeq_no(), modifytime);
			baseEntity.setRequestObj(dcReq);
		} else {
			baseEntity = new CancelInvitedEntity(mContext, operateCalendarParser, 
					new DelCalendarReceiverListener(event));
			CancelInvitedRequest cir = new CancelInvitedRequest(event.getSeq_no());
			baseEntity.setRequestObj(cir);
		}
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(baseEntity);
	}
	
	/**
	 * Deletes by local id, not gid, so only that exact row is removed; it is called during
	 * classification, after error 115 and after a confirmed server delete.
	 */
	final void removeLocalEvent(VEvent event) {
		CalendarController cc = CalendarController.getFromContext(mContext);
		cc.deleteEventById(event.getId());
	}
	
	
	/**
	 * Handles both delete and cancel-invitation replies. On any other failure the local row keeps
	 * deleted set to 1 and is sent again on the next sync.
	 */
	private class DelCalendarReceiverListener implements EntityListener {
		private VEvent optEvent;
		
		public DelCalendarReceiverListener(VEvent event) {
			this.optEvent = event;
		}
		
		@Override
		public void onReceive(NetEntity type) {
			BaseEntity baseEntity = (BaseEntity)type;
			if (baseEntity.success || baseEntity.errorCode == 999) { // 999 返回值丢失，此code表示删除成功
				if (optEvent != null) {
					removeLocalEvent(optEvent);
				}
				// Runs with code 2 after each confirmed removal, even when optEvent is null.
				CalendarHooks.cancelReminder(mContext, 2);
			}
		}
		
	}
	
	/**
	 * 保存同步token
	 * @param syncToken
	 */
	final void saveSyncTimestamp(String syncToken) {
		// A null, empty or "0" token is not stored, so the previous token stays and the next pull
		// starts from it again.
		if (!StringUtil.isNullOrEmpty(syncToken) && !"0".equals(syncToken)) {
			SyncSettings.setSyncToken(mAccount, syncToken);
		}
	}
	
	/**
	 * 增量同步，合并集合：存在，更新；不存在，新增
	 * events是服务端拉取的日程，localIds是本地日程gid到id的映射
	 */
	final void mergeEvents(List<VEvent> events, Map<String, Integer> localIds) {
		// Example: with localIds {g1=5}, a server event g1 overwrites row 5, while g2, or a mapped
		// id of 0 or less, is inserted as a new row. A null localIds inserts every event; events
		// must not be null.
		for (VEvent ev : events) {
			String gid = ev.getGid();
			if (localIds != null && localIds.containsKey(gid) && localIds.get(gid) > 0) {
				updateEventOnLocal(ev, localIds.get(gid).longValue());
			} else {
				addEventOnLocal(mContext, ev);
			}
		}
	}
	
	/**
	 * 按token拉取日程
	 * @param syncToken
	 */
	final void pullEventFromServer(String syncToken, Map<String, Integer> localIds) {
		// Pulls one page of server changes after syncToken; its listener asks for more pages and
		// passes the same localIds map along.
		ProtogenicCalendarSyncManager prsm = ProtogenicCalendarSyncManager.getInstance(mContext);
		prsm.syncEventByToken(null, syncToken, new ExEventSyncListener(localIds));
	}
	
	private class ExEventSyncListener implements EventSyncListener {
		private Map<String, Integer> localIds;
		
		ExEventSyncListener(Map<String, Integer> localIds) {
			this.localIds = localIds;
		}
		
		@Override
		public void onSuccess(SyncVEventListReponse response) {
			// Kept in the field so the detail listener can save it once its merge finishes.
			mSyncToken = response.syncToken;
			boolean hasNextPage = response.isHasNextPage == 1 ? true : false;
			// 状态为：删除
			List<SyncScheduleByTokenResponse> delCals = response.delCalendars;
			// Server-side deletions are applied locally by gid in one batch, before any updated
			// events are fetched.
			if (delCals != null && delCals.size() > 0) {
				List<String> gidList = new ArrayList<String>();
				for (SyncScheduleByTokenResponse delCal : delCals) {
					gidList.add(delCal.gid);
				}
				CalendarController cc = CalendarController.getFromContext(mContext);
				cc.batchDeleteEventsByGid(gidList);
			}
			// 状态为：更新
			List<SyncScheduleByTokenResponse> updCals = response.updateCalendars;
			// Updates arrive only as gids; their full data comes from a second batch request whose
			// listener merges it and then saves the token. With no updates the token is saved here
			// at once.
			if (updCals != null && updCals.size() > 0) {
				List<String> gidList = new ArrayList<String>();
				for (SyncScheduleByTokenResponse dupCal : updCals) {
					gidList.add(dupCal.gid);
				}
				ProtogenicCalendarSyncManager prsm = ProtogenicCalendarSyncManager.getInstance(mContext);
				prsm.fetchEventDetailsBatch(null, gidList, new ExEventDetailListener(localIds));
			} else {
				saveSyncTimestamp(mSyncToken);
			}
			// Another page is pulled only if the stored token already equals this page's token,
			// meaning it was saved here or by the detail listener before this check; otherwise
			// paging stops and the next sync resumes from the stored token.
			String storedToken = SyncSettings.getSyncToken(mAccount);
			if (hasNextPage && storedToken.equals(mSyncToken)) {
				pullEventFromServer(storedToken, localIds);
			}
		}
		@Override
		public void onError(String errorCode, String errorMessage) {
		}
	}
	
	/**
	 * Converts fetched details to VEvent rows for mAccount, merges them against localIds, then
	 * saves the token. A null detail list leaves the token unsaved, so the same changes are pulled
	 * again on the next sync.
	 */
	private class ExEventDetailListener implements EventDetailListener {
		private Map<String, Integer> localIds;
		
		ExEventDetailListener(Map<String, Integer> localIds) {
			this.localIds = localIds;
		}
		@Override
		public void onSuccess(VEventDetailReponse response) {
			List<VEventDetailReponse.ScheduleDetailResponse> sdList = 
					response.getScheduleDetailLists();
			if (sdList != null) {
				List<VEvent> vevents = ServiceUtil.converToEventListBatch(sdList, mAccount);
				if (vevents != null) {
					EvtLog.d(TAG, vevents.toString());
					mergeEvents(vevents, localIds);
				}
				saveSyncTimestamp(mSyncToken);
			}
		}
		@Override
		public void onError(String errorCode, String errorMessage,
				String detailError) {
		}
	}
}
