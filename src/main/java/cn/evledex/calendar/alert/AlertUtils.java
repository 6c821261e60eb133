/*
 * Handles event reminders: it schedules AlarmManager broadcasts to AlertReceiver, formats reminder
 * times, loads alerts and events through DAOs from DaoManagerFactory, and computes when an event's
 * next reminder should fire. nextOccurDate turns an event's start and recurrence rule into a
 * trigger time that a caller can pass to scheduleAlarm. scheduleNextNotificationRefresh uses the
 * same helper to set a refresh alarm that does not wake the device. The static MINUTES value is
 * shared state: it sets how far ahead of each occurrence the reminder falls, so it must be set
 * before nextOccurDate is called.
 */
package cn.evledex.calendar.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.evledex.calendar.recurrence.RecurrenceHelper;
import cn.evledex.calendar.recurrence.RecurrenceRule;
import cn.evledex.calendar.helper.DateFormats;
import cn.evledex.calendar.database.dao.CAlertDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 功能：事件提醒读取数据库、格式化、等功能
 * 
 */
public class AlertUtils {
	//索引
	public static final String ALERT_ID_KEY = "alertid";
	public static final String EVENT_ID_KEY = "eventid";
	public static final String EVENT_IDS_KEY = "eventids";
	public static final String EVENT_KEY = "schedule";
	public static final String SHOW_EVENT_KEY = "showevent";
	public static final String NOTIFICATION_ID_KEY = "notificationid";
	public static final String EVENT_START_KEY = "eventstart";
	public static final String EVENT_END_KEY = "eventend";
	/**
	 * Action for an intent to fire a notification for an event.
	 * 动作，事件提醒广播
	 */
	public static final String ACTION_EVENT_REMINDER = "cn.evledex.calendar.EVENT_REMINDER";

	/**
	 * 通知组清理标识
	 */
	public static final int EXPIRED_GROUP_NOTIFICATION_ID = 0;
	/**
	 * Lead time in minutes, subtracted from each occurrence by nextOccurDate; as a mutable static,
	 * one value applies to every event at once, and at 0 the reminder falls exactly on the
	 * occurrence.
	 */
	public static int MINUTES = 0;

	/**
	 * 刷新通知的alarm
	 * 
	 * @param context
	 *            上下文对象
	 * @param manager
	 *            alarm当前管理类
	 * @param triggerTime
	 *            触发时间
	 */
	static void scheduleNextNotificationRefresh(Context context,
			AlarmManager manager, long triggerTime) {
		// The refresh alarm is of type RTC, so if it comes due while the device sleeps it is
		// delivered at the next wake-up rather than waking the device.
		scheduleAlarmHelper(context, manager, triggerTime, true);
	}

	/**
	 * 开启提醒alarm
	 * 
	 * @param context
	 *            上下文对象
	 * @param manager
	 *            alarm当前管理类
	 * @param alarmTime
	 *            下次提醒时间
	 */
	public static void scheduleAlarm(Context context, AlarmManager manager,
			long alarmTime) {
		scheduleAlarmHelper(context, manager, alarmTime, false);
	}
	/**
	 * A null manager is fetched from the context, so callers may pass null. Both paths send the
	 * same action to the same receiver class and differ only in alarm type and in how the time
	 * extra is attached.
	 */
	private static void scheduleAlarmHelper(Context context,
			AlarmManager manager, long alarmTime, boolean isRefresh) {
		if (manager == null) {
			manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		int type;
		Intent intent = new Intent(ACTION_EVENT_REMINDER);
		// The explicit class name makes this an explicit broadcast to AlertReceiver rather than to
		// any receiver of the action.
		intent.setClassName(context, "cn.evledex.calendar.alert.AlertReceiver");
		// 刷新通知不唤醒设备，提醒则唤醒设备
		if (isRefresh) {
			intent.putExtra("alarmTime", alarmTime);
			type = AlarmManager.RTC;
		} else {
			type = AlarmManager.RTC_WAKEUP;
			// The trigger time goes in through a Bundle and also directly under the same
			// "alarmTime" key, so the receiver finds it under that key either way.
			Bundle bundle = new Bundle();
			bundle.putLong("alarmTime", alarmTime);
			intent.putExtras(bundle);
			intent.putExtra("alarmTime", alarmTime);
		}
		// usageCounter gives each PendingIntent a new request code, so alarms set with otherwise
		// equal intents do not replace one another; FLAG_CANCEL_CURRENT only affects a pending
		// intent that has the same code.
		PendingIntent pi = PendingIntent.getBroadcast(context, usageCounter++,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Sets a single alarm at the absolute wall-clock time alarmTime, in milliseconds since the
		// epoch.
		manager.set(type, alarmTime, pi);
		EvtLog.d(TAG, "set alarm: "+DateFormats.formatDate(new Date(
				alarmTime), "yyyy-MM-dd HH:mm:ss"));
	}
	private static int usageCounter = 0;

	static final String TAG = "AlertUtils";

	/**
	 * 函数：格式化提醒时间
	 * 
	 * @param context
	 *            上下文对象
	 * @param isAllDay
	 *            是否全天事件（未使用）
	 * @param dateTime
	 *            要格式化的时间
	 * @return 格式化后的时间
	 */
	public static String formatSummaryText(Context context, boolean isAllDay,
			long dateTime) {
		return DateFormats.formatDateTime(context,dateTime);
	}

	/**
	 * 函数:按yyyy-MM-dd HH:mm:ss格式化时间
	 * 
	 * @param context
	 *            上下文对象
	 * @param dateTime
	 *            要格式化的时间
	 * @param isAllDay
	 *            是否全天事件（未使用）
	 * @param location
	 *            位置信息（未使用）
	 * @return 格式化后的时间
	 */
	public static String formatTimeLocation(Context context, long dateTime,
			boolean isAllDay, String location) {
		return DateFormats.formatDate(new Date(dateTime),
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 函数:根据id获取Alert，不存在时返回空的CAlert对象
	 * 
	 * @param alertId
	 *            alert id
	 * @return CAlert 对象
	 */
	public static CAlert getAlertById(long alertId) {
		// Starting from an empty CAlert means callers get a non-null object even when no row
		// matches the id.
		CAlert alert = new CAlert();
		CAlertDao dao = DaoManagerFactory.getDaoManager().getDataHelper(
				CAlertDao.class, CAlert.class);
		CAlert reverse = dao.queryCAlertById(alertId);
		if (reverse != null) {
			alert = reverse;
		}
		return alert;
	}

	/**
	 * 函数:根据eventId获取event，不存在时返回空的VEvent对象
	 * 
	 * @param eventId
	 *            事件Id
	 * @return VEvent event对象
	 */
	public static VEvent getEventById(String eventId) {
		VEvent event = new VEvent();
		VEventDao dao = DaoManagerFactory.getDaoManager().getDataHelper(
				VEventDao.class, VEvent.class);
		// Long.parseLong throws NumberFormatException for a null or non-numeric id, and nothing
		// here catches it.
		VEvent reverse = dao.queryEventByEventId(Long.parseLong(eventId));
		if (reverse != null) {
			event = reverse;
		}
		return event;
	}

	/**
	 * 根据事件的开始时间以及重复规则，计算给定日期之后期望的提醒时间，
	 * 计算出时间后减去提前的分钟数。
	 * @param eventInfo
	 * 						事件实体
	 * @param startPeriod
	 * 						给定的日期
	 * @return	给定日期期望的提醒时间，若无对应时间则返回-1
	 */
	public static long nextOccurDate(VEvent eventInfo, long startPeriod) {
		// -1 means "no time" both as input and as result, so a -1 from an earlier call passes
		// straight through as -1.
		if (eventInfo == null || startPeriod == -1)
			return -1;
		RecurrenceRule recurrenceRule = new RecurrenceRule();
		long dtStart = eventInfo.getDtstart();
		String rrule = eventInfo.getRrule();
		recurrenceRule.setStartDate(new Date(dtStart));
		recurrenceRule.setRule(rrule);
		RecurrenceHelper recurrenceHelper = RecurrenceHelper.fromRule(recurrenceRule);
		// A null result means the rule yields no occurrence after startPeriod, and the method then
		// returns -1.
		Date next = recurrenceHelper.getNextDate(new Date(startPeriod));
		long nextTime = -1;
		if (null != next) {
			long reminderTime = 60000;
			int allDay = eventInfo.getAllDay();
			// Converts the lead time to milliseconds; for example, MINUTES = 10 gives M = 600,000.
			long M = MINUTES * reminderTime;
			if (allDay == 1) {
				/* 全天事件在当天基础上偏移8小时30分，再减去提前的毫秒数 */
				long daySeconds = 8 * 3600 * 1000 + 30 * 60 * 1000;
				// Example: for an all-day occurrence at midnight, the offset is 30,600,000 ms;
				// with MINUTES = 10 the reminder lands at midnight plus 30,000,000 ms, which is
				// 08:20 that day.
				nextTime = next.getTime() + daySeconds - M;
			}else{
				// Example: for a timed occurrence at 14:00 with MINUTES = 10, the reminder is at
				// 13:50.
				nextTime = next.getTime() - M;
			}
		}
		return nextTime;
	}

	/**
	 * 函数:删除事件时，把数据库中事件对应的alerts也一并删除
	 * 
	 * @param vevent
	 *            事件
	 */
	public static void deleteCAlertFromDb(VEvent vevent) {
		// A null event does nothing. A query or delete failure is logged and swallowed, so the
		// caller that deletes the event is not interrupted.
		if (null != vevent) {
			try {
				CAlertDao dao = DaoManagerFactory.getDaoManager()
						.getDataHelper(CAlertDao.class, CAlert.class);
				List<CAlert> list = dao.queryCAlertByEventId(vevent.getId());
				dao.batchDelete(list);
			} catch (SQLException e) {
				EvtLog.e(TAG, e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
