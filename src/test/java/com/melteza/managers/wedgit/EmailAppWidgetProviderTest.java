package com.melteza.managers.wedgit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.activity.MessageList;
import cn.cj.recipient.Account;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.mime.MimeMessage;
import cn.evledex.calendar.app.CalendarController;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;
import cn.evledex.library.base.DaoRegistry;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.melteza.JobsTestSupport;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.activity.CalenderAddScheduleActivity;
import com.melteza.managers.activity.CalenderDetailActivity;
import com.melteza.util.NetworkUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.StandIn;

/** The home-screen widget: the inbox's unread count, today's schedule, and its entries into the program. */
@RunWith(RobolectricTestRunner.class)
public class EmailAppWidgetProviderTest {

	private static MimeMessage message(String uid) {
		MimeMessage message = new MimeMessage();
		message.setUid(uid);
		message.setSubject("subject " + uid);
		return message;
	}

	/** No calendar signed in, before a test and after it. */
	@Before
	@After
	public void signOutOfTheCalendar() throws Exception {
		JobsTestSupport.newProcess(CalendarSDK.class);
		DaoRegistry.releaseAll();
	}

	@Test
	public void showsTheUnreadCountOfTheInbox() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountManager accounts = AccountManager.getInstance(context);
		Account account = accounts.newAccount("me@139.com", "imap");
		accounts.setDefaultAccount(account);
		LocalFolder inbox = account.getLocalStore().getLocalFolder(account.getInboxFolderName());
		Message2[] messages = { message("1"), message("2"), message("3") };
		inbox.appendMessages(messages);
		inbox.setFlags(new Message2[] { inbox.getMessage("3") }, new MessageFlag[] { MessageFlag.SEEN }, true);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int widgetId = widgets.createWidget(EmailAppWidgetProvider.class, R.layout.hjl_email_widget);
		EmailAppWidgetProvider.sendRefreshBroadcast(context);
		shadowOf(Looper.getMainLooper()).idle();

		TextView unread = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_unread);
		assertEquals("2", unread.getText().toString());
	}

	private static String unread(ShadowAppWidgetManager widgets, int widgetId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_unread)).getText().toString();
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void itsCountFollowsTheInboxFromTheSignInAndItsMailEntryOpensIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// placed on the home screen before the sign-in: 0, and its entries lead to the sign-in
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int widgetId = widgets.createWidget(EmailAppWidgetProvider.class, R.layout.hjl_email_widget);
		GreenMail server = JobsTestSupport.startMailServer("13800138000", "secret");
		GreenMailUtil.sendTextEmail("13800138000@139.com", "li@example.com", "周报", "1", server.getSmtps().getServerSetup());
		StandIn.start();
		JobsTestSupport.connectWifi(context);
		// the guide pages were seen for this version
		ContactCache.getInstance();
		ContactCache.getPrefs().edit().putString("version", NetworkUtil.getVersionName(context)).commit();
		try {
			JobsTestSupport.open(JobsTestSupport.awaitStarted(JobsTestSupport.signIn("13800138000", "secret"), MessageList.class));
			JobsTestSupport.await(() -> "1".equals(unread(widgets, widgetId)));
			assertEquals(MessageList.class.getName(), tap(widgets.getViewFor(widgetId), R.id.widget_email).getComponent().getClassName());

			// a check of the mail, as the mail service runs it, brings a second message
			GreenMailUtil.sendTextEmail("13800138000@139.com", "li@example.com", "通知", "2", server.getSmtps().getServerSetup());
			JobsTestSupport.checkMail(context, AccountManager.getInstance(context).getDefaultAccount());
			JobsTestSupport.await(() -> "2".equals(unread(widgets, widgetId)));
		} finally {
			JobsTestSupport.stopMailServer(server);
		}
	}

	/** Taps an entry of the widget, and returns the screen it starts. */
	private static Intent tap(View widget, int entry) {
		widget.findViewById(entry).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void itsEntriesOpenTheInboxANewMessageAndTheCalendarThroughMessageList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContactCache.createTables(context);
		AccountManager accounts = AccountManager.getInstance(context);
		Account account = accounts.newAccount("me@139.com", "imap");
		// a mail server that isn't there: the entries need no mail
		account.setStoreUri("imap://me%40139.com:secret@127.0.0.1:9");
		account.setTransportUri("smtp://me%40139.com:secret:PLAIN@127.0.0.1:9");
		account.applyDefaults();
		account.save(accounts, account.getUuid());
		accounts.setDefaultAccount(account);
		// the calendar signed in: part "0" names no calendar server
		CalendarSDK calendar = CalendarSDK.getInstance(context);
		calendar.initCalendarPE();
		calendar.setSessionCredentials("13800138000", "rmkey", "sid", "0");

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int widgetId = widgets.createWidget(EmailAppWidgetProvider.class, R.layout.hjl_email_widget);
		View widget = widgets.getViewFor(widgetId);
		assertEquals("今天没有日程", ((TextView) widget.findViewById(R.id.widget_schedule)).getText().toString());

		// the calendar's sync brings a schedule for today, and the widget's refresh shows it
		Calendar nine = Calendar.getInstance();
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		VEvent meeting = new VEvent();
		meeting.setUser_id("13800138000");
		meeting.setLabelId("10");
		meeting.setTitle("周会");
		meeting.setDtstart(nine.getTimeInMillis());
		meeting.setDtend(nine.getTimeInMillis() + 3600000L);
		CalendarController.getFromContext(context).saveEventToDb(meeting);
		widget.findViewById(R.id.refresh_calender).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		widget = widgets.getViewFor(widgetId);
		assertEquals("09:00 周会", ((TextView) widget.findViewById(R.id.widget_schedule)).getText().toString());

		// each entry opens MessageList, which stays and takes the next ones
		ActivityController<MessageList> main = Robolectric.buildActivity(MessageList.class, tap(widget, R.id.widget_email)).setup();
		assertTrue(main.get().findViewById(R.id.message_list_container).isShown());

		main.newIntent(tap(widget, R.id.widget_compose));
		Intent compose = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MessageCompose.class.getName(), compose.getComponent().getClassName());
		assertEquals(account.getUuid(), compose.getStringExtra("account"));

		main.newIntent(tap(widget, R.id.widget_calendar));
		shadowOf(Looper.getMainLooper()).idle();
		ShowCalendarFragment month = (ShowCalendarFragment) main.get().getSupportFragmentManager()
				.findFragmentById(R.id.calendar_view_container);
		assertTrue(month.getView().isShown());
		assertEquals("周会", month.getSelectedDayEvents().get(0).getTitle());

		main.newIntent(tap(widget, R.id.widget_calendar_add));
		Intent add = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(CalenderAddScheduleActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(nine.get(Calendar.DAY_OF_YEAR), ((Calendar) add.getSerializableExtra("date")).get(Calendar.DAY_OF_YEAR));

		main.newIntent(tap(widget, R.id.widget_schedule));
		Intent detail = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(CalenderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("周会", ((VEvent) detail.getSerializableExtra("schedule")).getTitle());
	}
}
