package com.melteza.managers.wedgit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.service.MailService;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.model.VEvent;

import com.melteza.about.LaunchActivity;
import com.melteza.managers.CalendarManager;

import java.util.Calendar;
import java.util.List;

/**
 * 桌面小部件: shows the unread count of the default account's inbox and today's first schedule;
 * its entries open the inbox, a new message, the calendar on today, a new schedule and the
 * schedule's detail through MessageList, and its buttons check the mail and sync the calendar.
 */
public class EmailAppWidgetProvider extends AppWidgetProvider {
	public static final String ACTION_REFRESH = "cn.cj.recipient.widget.REFRESH";
	static final String ACTION_REFRESH_EMAIL = "cn.cj.recipient.widget.REFRESH_EMAIL";
	static final String ACTION_REFRESH_CALENDAR = "cn.cj.recipient.widget.REFRESH_CALENDAR";
	/** How long a refresh button shows its progress bar. */
	private static final long REFRESH_TIME = 3000L;

	RemoteViews remoteViews;
	AppWidgetManager appWidgetManager;
	ComponentName componentName;

	/** Asks the widgets to show the current unread count. */
	public static void sendRefreshBroadcast(Context context) {
		context.sendBroadcast(new Intent(ACTION_REFRESH).setClass(context, EmailAppWidgetProvider.class));
	}

	/** Redraws the widgets now, e.g. after sign-out, when no account is left. */
	public static void updateWidgets(Context context) {
		new EmailAppWidgetProvider().update(context);
	}

	/** The unread messages in the inbox of the default account; 0 without an account. */
	static int getUnreadCount(Context context) {
		Account2 account = AccountManager.getInstance(context).getDefaultAccount();
		if (account == null) {
			return 0;
		}
		try {
			return account.getLocalStore().getLocalFolder(account.getInboxFolderName()).getUnreadMessageCount();
		} catch (MessagingException e) {
			return 0;
		}
	}

	/** Today's first schedule of the signed-in calendar, or null. */
	private static VEvent getTodaySchedule(Context context, Calendar today) {
		CalendarSDK calendar = CalendarSDK.getInstance(context.getApplicationContext());
		if (TextUtils.isEmpty(calendar.getCalAccount().getAccount())) {
			return null;
		}
		List<VEvent> events = calendar.getMonthEvents(today).get(today.get(Calendar.DAY_OF_MONTH));
		return events == null || events.isEmpty() ? null : events.get(0);
	}

	private PendingIntent broadcast(Context context, String action) {
		Intent intent = new Intent(action).setClass(context, EmailAppWidgetProvider.class);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/** MessageList on the account's inbox with the extras of one entry; the sign-in without an account. */
	private PendingIntent open(Context context, Account2 account, int entry, Intent extras) {
		Intent intent = account == null ? new Intent(context, LaunchActivity.class)
				: new Intent(context, MessageList.class).putExtras(extras).putExtra("account", account.getUuid())
						.putExtra("folder", account.getInboxFolderName());
		return PendingIntent.getActivity(context, entry, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	final void update(Context context) {
		appWidgetManager = AppWidgetManager.getInstance(context);
		componentName = new ComponentName(context, EmailAppWidgetProvider.class);
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.hjl_email_widget);
		Account2 account = AccountManager.getInstance(context).getDefaultAccount();
		Calendar today = Calendar.getInstance();
		VEvent schedule = getTodaySchedule(context, today);
		remoteViews.setTextViewText(R.id.widget_unread, String.valueOf(getUnreadCount(context)));
		remoteViews.setTextViewText(R.id.widget_schedule, schedule == null ? context.getString(R.string.cx_no_schedule)
				: String.format("%tR %s", schedule.getDtstart(), schedule.getTitle()));
		remoteViews.setOnClickPendingIntent(R.id.widget_email,
				open(context, account, 0, new Intent().putExtra("openMessageList", true)));
		remoteViews.setOnClickPendingIntent(R.id.widget_compose,
				open(context, account, 1, new Intent().putExtra("openCompose", true)));
		remoteViews.setOnClickPendingIntent(R.id.widget_calendar,
				open(context, account, 2, new Intent().putExtra("openCalendar", true).putExtra("CALENDER_CALENDER", today)));
		remoteViews.setOnClickPendingIntent(R.id.widget_calendar_add, open(context, account, 3,
				new Intent().putExtra("openCalendar", true).putExtra("openCalendarAdd", true).putExtra("date", today)));
		if (schedule != null) {
			remoteViews.setOnClickPendingIntent(R.id.widget_schedule, open(context, account, 4,
					new Intent().putExtra("openCalendar", true).putExtra("openCalendarDetail", true).putExtra("schedule", schedule)));
		}
		remoteViews.setOnClickPendingIntent(R.id.refresh_email, broadcast(context, ACTION_REFRESH_EMAIL));
		remoteViews.setOnClickPendingIntent(R.id.refresh_calender, broadcast(context, ACTION_REFRESH_CALENDAR));
		appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		update(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (ACTION_REFRESH.equals(action)) {
			update(context);
		} else if (ACTION_REFRESH_EMAIL.equals(action)) {
			MailService.start(context);
			showProgress(context, R.id.refresh_email, R.id.refresh_email_bar, new EmailRefreshTask(this));
		} else if (ACTION_REFRESH_CALENDAR.equals(action)) {
			CalendarManager.getInstance().initCalendar(context);
			showProgress(context, R.id.refresh_calender, R.id.refresh_calender_bar, new CalendarRefreshTask(this));
		}
	}

	/**
	 * Swaps a refresh button for its progress bar until the task swaps them back, on the widget
	 * redrawn with what the refresh fetched meanwhile.
	 */
	private void showProgress(final Context context, int button, int bar, final Runnable restore) {
		update(context);
		remoteViews.setViewVisibility(button, View.GONE);
		remoteViews.setViewVisibility(bar, View.VISIBLE);
		appWidgetManager.updateAppWidget(componentName, remoteViews);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				update(context.getApplicationContext());
				restore.run();
			}
		}, REFRESH_TIME);
	}
}
