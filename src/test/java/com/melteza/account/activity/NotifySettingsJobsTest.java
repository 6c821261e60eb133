/*
 * Checks the notification, quiet-time, voice and SMS notice settings screens through Robolectric.
 * Results are read from the account manager's shared preferences, from M9's static getters and
 * from the notification manager's shadow. The tap helper clicks a row's setting_selected child as
 * a user would, and most tests then reopen a screen to show it reads the saved value back. The
 * background check starts MailService, follows the started services to PollService, runs that
 * service directly and polls until the mailbox's notification shows the subject.
 */
package com.melteza.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.cj.pe.service.MailService;
import cn.cj.pe.service.PollService;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.account.util.MailNotifyListener;
import com.melteza.account.util.MailNotifyService;
import com.melteza.view.SettingSelectLayout;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandIn;

/** The notification and no-disturb settings: saved where the program reads them at start, shown again. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsJobsTest {

	/**
	 * The preferences the settings screens write; keys such as vibrate, notify and
	 * quietTimeEnabled are read from here.
	 */
	private static SharedPreferences prefs() {
		return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
	}

	private static SettingSelectLayout row(Activity activity, int id) {
		return (SettingSelectLayout) activity.findViewById(id);
	}

	/** A tap on a settings row, where the user taps it. */
	private static void tap(Activity activity, int id) {
		// Clicks the setting_selected child inside the row, not the row itself; the row's
		// isSelected is checked through row().
		activity.findViewById(id).findViewById(R.id.setting_selected).performClick();
	}

	@Test
	public void notificationSwitchesAreSavedAndReadBack() {
		NotifySettingActivity first = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		// Starting values are captured first because preferences outlive a test in this host, so
		// each assert expects the flip of whatever was there.
		boolean vibrate = row(first, R.id.is_vibrate2).isSelected();
		boolean notify = row(first, R.id.is_notify).isSelected();
		tap(first, R.id.is_vibrate2);
		tap(first, R.id.is_notify);

		// The old value is the default, so a missing key fails the assert too.
		assertEquals(!vibrate, prefs().getBoolean("vibrate", vibrate));
		assertEquals(!notify, prefs().getBoolean("notify", notify));
		NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		assertEquals(!vibrate, row(again, R.id.is_vibrate2).isSelected());
		assertEquals(!notify, row(again, R.id.is_notify).isSelected());
	}

	private static void chooseNoDisturb(int id) {
		NoDisturbActivity screen = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
		tap(screen, id);
		// Leaves through the back button, after which the screen must be finishing.
		JobsTestSupport.tap(screen.findViewById(R.id.hjl_btn_local_contact_back));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noDisturbTimesAreSavedAndReadBack() {
		chooseNoDisturb(R.id.only_night);
		// Only night turns quiet time on and ends it at 08:00.
		assertTrue(prefs().getBoolean("quietTimeEnabled", false));
		assertEquals("08:00", prefs().getString("quietTimeEnds", null));
		NoDisturbActivity again = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
		assertTrue(row(again, R.id.only_night).isSelected());
		assertFalse(row(again, R.id.all_day).isSelected());
		NotifySettingActivity hub = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		TextView quietRow = (TextView) hub.findViewById(R.id.no_disturb_time).findViewById(R.id.rightTextView);
		assertEquals("只在夜间开启", quietRow.getText().toString());

		// all day, and then off: the ringtone row comes back once quiet time is off
		chooseNoDisturb(R.id.all_day);
		// All day makes M9 report quiet time; close then turns it off in both the preference and
		// M9.
		assertTrue(M9.isQuietTime());
		chooseNoDisturb(R.id.close);
		assertFalse(prefs().getBoolean("quietTimeEnabled", true));
		assertFalse(M9.isQuietTime());
	}

	@Test
	public void aVoiceModeIsSavedAndReadBack() {
		NotifySettingActivity hub = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		JobsTestSupport.tap(hub.findViewById(R.id.lingxi_speak));
		Activity voice = JobsTestSupport.open(JobsTestSupport.awaitStarted(hub, LingxiActivity.class));
		tap(voice, R.id.subject_speak);
		JobsTestSupport.tap(voice.findViewById(R.id.hjl_btn_local_contact_back));
		// the speech engine says it is ready, and the mode is kept
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(voice.isFinishing());
		assertEquals("SUBJECT_SPEAK", prefs().getString("lingxiNotifyMode", null));
		NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		TextView voiceRow = (TextView) again.findViewById(R.id.lingxi_speak).findViewById(R.id.rightTextView);
		assertEquals("提示主题", voiceRow.getText().toString());
	}

	/** The program's check of the mail in the background, until the mailbox's notice shows the subject. */
	private static Notification checkInTheBackground(Account2 account, final String subject) {
		Application app = RuntimeEnvironment.getApplication();
		MailService.checkNow(app);
		Intent check = shadowOf(app).getNextStartedService();
		// Skips other services checkNow started until PollService's intent comes up; this relies
		// on checkNow starting PollService.
		while (!check.getComponent().getClassName().equals(PollService.class.getName())) {
			check = shadowOf(app).getNextStartedService();
		}
		// Flags 0 and start id 1; the service is run by hand, since nothing starts it in this
		// host.
		Robolectric.buildService(PollService.class, check).create().startCommand(0, 1);
		final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Notifications are looked up by the account's own notification id.
		final int id = account.getNotificationId();
		JobsTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				Notification notice = notices.getNotification(id);
				return notice != null && subject.equals(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			}
		});
		return notices.getNotification(id);
	}

	@Test
	public void newMailInTheBackgroundIsNotifiedWithoutSoundInTheQuietTime() {
		// POP3: an IMAP check marks the new mail read on the server
		GreenMail server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() });
		server.start();
		try {
			// Signed in on the local server over plain SMTP and POP3.
			Account2 account = JobsTestSupport.signedIn(RuntimeEnvironment.getApplication(), server, "zhang@localhost");
			GreenMailUtil.sendTextEmail("zhang@localhost", "li@example.com", "周报", "你好", server.getSmtp().getServerSetup());
			Notification notice = checkInTheBackground(account, "周报");
			assertEquals("li@example.com", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			// Outside quiet time the notice carries M9's ringtone and a non-empty vibration
			// pattern.
			assertEquals(Uri.parse(M9.getRingtone()), notice.sound);
			assertTrue(notice.vibrate.length > 0);

			// All-day quiet time before the second mail, so its notice has neither sound nor
			// vibration.
			chooseNoDisturb(R.id.all_day);
			GreenMailUtil.sendTextEmail("zhang@localhost", "li@example.com", "月报", "你好", server.getSmtp().getServerSetup());
			notice = checkInTheBackground(account, "月报");
			assertEquals(null, notice.sound);
			assertEquals(null, notice.vibrate);
		} finally {
			// Stopped in finally because this test starts its own server.
			server.stop();
		}
	}

	@Test
	public void theSmsNoticeSwitchIsKeptByTheStandIn() {
		// Of the tests here, only this one starts StandIn, which the SMS switch reaches.
		StandIn.start();
		JobsTestSupport.saved139Account(RuntimeEnvironment.getApplication(), "13900139000");
		// on, then off: each is saved once the stand-in has taken it
		for (final boolean on : new boolean[] { true, false }) {
			NotifySettingActivity screen = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
			// Each pass expects the opposite of what it sets: off before switching on, on before
			// switching off.
			assertEquals(!on, row(screen, R.id.is_notify_sms).isSelected());
			tap(screen, R.id.is_notify_sms);
			// The switch is saved in the background, so M9 is polled until it agrees.
			JobsTestSupport.await(() -> M9.isNotifySms() == on);
			screen.finish();
		}
		NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		assertFalse(row(again, R.id.is_notify_sms).isSelected());
		// the stand-in tells Off when the program asks, as it does at sign-in
		final String[] told = new String[1];
		MailNotifyService.getInstance().sendNotify("13900139000", "secret", "1", "", new MailNotifyListener() {
			public void onSuccess(String result) {
				told[0] = result;
			}

			public void onFailure() {
			}
		});
		JobsTestSupport.await(() -> told[0] != null);
		// The reply must be "Off", the last state set.
		assertEquals("Off", told[0]);
	}
}
