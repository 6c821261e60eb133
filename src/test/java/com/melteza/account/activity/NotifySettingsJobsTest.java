package com.melteza.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.JobsTestSupport;
import com.melteza.account.util.MailNotifyListener;
import com.melteza.account.util.MailNotifyService;
import com.melteza.view.SettingSelectLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The notification and no-disturb settings: saved where the program reads them at start, shown again. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsJobsTest {

	private static SharedPreferences prefs() {
		return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
	}

	private static SettingSelectLayout row(Activity activity, int id) {
		return (SettingSelectLayout) activity.findViewById(id);
	}

	/** A tap on a settings row, where the user taps it. */
	private static void tap(Activity activity, int id) {
		activity.findViewById(id).findViewById(R.id.setting_selected).performClick();
	}

	@Test
	public void notificationSwitchesAreSavedAndReadBack() {
		NotifySettingActivity first = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		boolean vibrate = row(first, R.id.is_vibrate2).isSelected();
		boolean notify = row(first, R.id.is_notify).isSelected();
		tap(first, R.id.is_vibrate2);
		tap(first, R.id.is_notify);

		assertEquals(!vibrate, prefs().getBoolean("vibrate", vibrate));
		assertEquals(!notify, prefs().getBoolean("notify", notify));
		NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
		assertEquals(!vibrate, row(again, R.id.is_vibrate2).isSelected());
		assertEquals(!notify, row(again, R.id.is_notify).isSelected());
	}

	private static void chooseNoDisturb(int id) {
		NoDisturbActivity screen = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
		tap(screen, id);
		JobsTestSupport.tap(screen.findViewById(R.id.hjl_btn_local_contact_back));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noDisturbTimesAreSavedAndReadBack() {
		chooseNoDisturb(R.id.only_night);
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
		assertTrue(M9.isQuietTime());
		chooseNoDisturb(R.id.close);
		assertFalse(prefs().getBoolean("quietTimeEnabled", true));
		assertFalse(M9.isQuietTime());
	}

	@Test
	public void theSmsNoticeSwitchIsKeptByTheStandIn() {
		StandIn.start();
		AccountManager manager = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		Account2 account = manager.newAccount("13900139000@139.com", "imap");
		account.setAccountType(1);
		account.setLoginName("13900139000");
		account.setStoreUri("imap+ssl://13900139000%40139.com:secret@imap.139.com:993");
		account.save(manager, account.getUuid());
		// on, then off: each is saved once the stand-in has taken it
		for (final boolean on : new boolean[] { true, false }) {
			NotifySettingActivity screen = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
			assertEquals(!on, row(screen, R.id.is_notify_sms).isSelected());
			tap(screen, R.id.is_notify_sms);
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
		assertEquals("Off", told[0]);
	}
}
