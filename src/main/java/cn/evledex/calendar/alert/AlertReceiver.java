/*
 * Acts only on the reminder action. It queries the waiting alerts (state 0) whose alarmTime is at
 * or before the broadcast's time and marks each one notified. It posts a notification for each one
 * whose event still exists, then stores that event's next alert.
 */
package cn.evledex.calendar.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.database.dao.CAlertDao;
import cn.evledex.calendar.database.model.CAlert;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.ui.ScheduleDetailActivity;
import cn.evledex.library.config.LibraryConfig;
import cn.evledex.library.util.PackageUtil;

import java.util.List;

/**
 * 日程提醒: the alarm AlertUtils sets. Each waiting alert due at the alarm's time becomes a
 * notification that opens the schedule; a repeating schedule gets its next alert.
 */
public class AlertReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "cx_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AlertUtils.ACTION_EVENT_REMINDER.equals(intent.getAction())) {
			return;
		}
		// The alarm can run before the app's startup has set the database path, so the config is
		// loaded before any DAO is used.
		if (LibraryConfig.databasePath == null) {
			AppConfig.loadConfig(context.getApplicationContext());
		}
		// A missing extra gives -1, so only alerts with alarmTime at or below -1 match.
		long alarmTime = intent.getLongExtra("alarmTime", -1);
		CAlertDao dao = CalendarController.getAlertDao();
		List<CAlert> alerts = dao.queryBySelection("SELECT * FROM " + CAlertDao.TABLE_NAME
				+ " where alarmTime <= ? and state = ?", new String[] { String.valueOf(alarmTime), "0" });
		for (CAlert alert : alerts) {
			VEvent event = CalendarController.getEventDao().queryEventByEventId(alert.getEventId());
			// The alert is marked and saved before the event is checked, so an alert of a missing
			// or deleted event is still used up and never fires again.
			alert.setState(1).setNotifyTime(System.currentTimeMillis());
			dao.update(alert, "id=?", new String[] { String.valueOf(alert.getId()) });
			if (event == null || event.getDeleted() == 1) {
				continue;
			}
			notify(context, alert, event);
			// For an event that has not begun, the search starts just after its start; otherwise
			// it starts one minute past this alarm. E.g. an alarm at 10:00 searches from 10:01, so
			// the occurrence that fired now is not found again.
			long next = AlertUtils.nextOccurDate(event, event.getDtstart() > alarmTime
					? event.getDtstart() + 1 : alarmTime + 60000);
			// A result at or before alarmTime stores no new alert.
			if (next > alarmTime) {
				CalendarController.getFromContext(context).saveAlertToDb(event, next,
						System.currentTimeMillis(), alert.getMinutes());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void notify(Context context, CAlert alert, VEvent event) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26 onward; creating one again with the same id does not add a
		// second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(PackageUtil.getIdentifierString(context, "cx_remind")), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, ScheduleDetailActivity.class);
		open.putExtra(AlertUtils.EVENT_KEY, event);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The alert id is both the PendingIntent request code and the notification id, so each
		// alert gets its own notification. FLAG_UPDATE_CURRENT refreshes the extras of a reused
		// intent.
		int id = (int) alert.getId();
		PendingIntent pi = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(event.getTitle())
				.setContentText(AlertUtils.formatTimeLocation(context, event.getDtstart(),
						event.getAllDay() == 1, event.getSite()))
				.setContentIntent(pi).setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
