package com.melteza.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.JobsTestSupport;
import com.melteza.view.SettingSelectLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
