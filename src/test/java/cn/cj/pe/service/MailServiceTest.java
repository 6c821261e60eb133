package cn.cj.pe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import cn.cj.recipient.Account;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The automatic check is scheduled after the shortest interval of the polled accounts. */
@RunWith(RobolectricTestRunner.class)
public class MailServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void account(String email, int interval, boolean enabled) {
		AccountManager manager = AccountManager.getInstance(context);
		Account account = manager.newAccount(email, "imap");
		account.setCheckInterval(interval);
		account.setEnabled(enabled);
		account.save(manager, account.getUuid());
	}

	private ShadowAlarmManager.ScheduledAlarm reset() {
		Robolectric.buildService(MailService.class, new Intent(context, MailService.class).setAction(MailService.ACTION_RESET))
				.create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(alarms).getNextScheduledAlarm();
	}

	@Test
	public void nextCheckFollowsTheShortestIntervalOfTheEnabledPolledAccounts() {
		account("push@example.com", Account2.CHECK_PUSH, true);
		account("manual@example.com", Account2.CHECK_NEVER, true);
		account("off@example.com", 5, false);
		account("hourly@example.com", 60, true);
		account("half@example.com", 30, true);

		long before = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = reset();
		long delay = alarm.triggerAtTime - before;
		assertTrue(delay >= 30 * 60000L && delay < 31 * 60000L);
		Intent fired = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra(BootReceiver.EXTRA_INTENT);
		assertEquals(PollService.class.getName(), fired.getComponent().getClassName());
	}

	@Test
	public void noPolledAccountSchedulesNothing() {
		account("push@example.com", Account2.CHECK_PUSH, true);
		assertNull(reset());
	}
}
