package com.melteza.statistics.collect;

import static com.melteza.JobsTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.helper.NetworkTrafficRecord;
import cn.cj.recipient.helper.TrafficRecordStore;

import com.melteza.JobsTestSupport;
import com.melteza.statistics.StatsCollector;
import com.melteza.statistics.collect.field.CollectFields4PE;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.Statistics;

/** The usage counters: counted, sent to the statistics service when due, and cleared once it has them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

	@Test
	public void theCountersAreSentWhenDueAndClearedAfterTheAnswer() {
		Context context = signIn("13600136000");

		StatsCollector.getInstance().onEvent("setting_count");
		final CollectData4PE counters = CollectData4PE.getInstance(context);
		assertTrue(counters.mSharePreferences.getInt(CollectFields4PE.SETTING_COUNT, 0) > 0);
		// the last report was eleven minutes ago, so the check finds the next one due
		counters.mSharePreferences.edit().putLong("report_last_time", System.currentTimeMillis() - 11 * 60 * 1000)
				.putBoolean("test", false).commit();
		counters.init();
		await(() -> counters.mSharePreferences.getInt(CollectFields4PE.SETTING_COUNT, 0) == 0);
		assertTrue(Statistics.received("13600136000").toString().contains("\"code\":\"00003\""));
	}

	/** The app was last reported a month ago: the wifi traffic of two hours ago goes out under that hour. */
	@Test
	public void trafficIsReportedUnderItsHourAfterAMonth() {
		Context context = signIn("13700137000");

		Calendar hour = Calendar.getInstance();
		hour.add(Calendar.HOUR_OF_DAY, -2);
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		// a minute on wifi (type 1), ten minutes into that hour
		NetworkTrafficRecord record = new NetworkTrafficRecord();
		record.networkType = 1;
		record.startTime = hour.getTimeInMillis() + 10 * 60 * 1000;
		record.endTime = record.startTime + 60 * 1000;
		record.duration = 60 * 1000;
		record.traffic = 2048;
		TrafficRecordStore.getInstance().insertRecord(record);

		final CollectData4PE counters = CollectData4PE.getInstance(context);
		counters.mSharePreferences.edit().putLong("report_last_time", System.currentTimeMillis() - (30 * 24 + 5) * 3600 * 1000L)
				.putBoolean("test", false).commit();
		counters.init();
		// the service took the report
		await(() -> counters.mSharePreferences.getBoolean("test", false));
		assertTrue(Statistics.received("13700137000").toString()
				.contains("\"timeStamp\":" + hour.getTimeInMillis() + ",\"2g\":0,\"3g\":0,\"4g\":0,\"wifi\":2048}"));
	}

	/** The usage report that is due goes out with the phone's device and subscriber ids. */
	@Test
	public void theUsageReportCarriesThePhonesIds() throws IllegalAccessException {
		Context context = signIn("13900139000");
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460000000000001");

		// the phone's details are read once a process
		JobsTestSupport.newProcess(CollectData4MIG.class);
		final CollectData4MIG usage = CollectData4MIG.getInstance(context);
		usage.mSharePreferences.edit().putLong("report_last_time", System.currentTimeMillis() - 11 * 60 * 1000)
				.putBoolean("test", false).commit();
		usage.init();
		// conversation, probe_data and sequence_data
		await(() -> Statistics.received("13900139000").size() == 3);
		assertTrue(Statistics.received("13900139000").toString()
				.contains("\"imei\":\"860000000000001\",\"imsi\":\"460000000000001\""));
	}

	/** A signed-in default account of this number; the counters go under the profile id that the statistics service gave at sign-in. */
	private static Context signIn(String number) {
		StandIn.start();
		Context context = RuntimeEnvironment.getApplication();
		AccountManager manager = AccountManager.getInstance(context);
		Account2 account = manager.newAccount(number + "@139.com", "imap");
		account.setAccountType(1);
		account.setLoginName(number);
		account.setLoginProfileId("profile-" + number);
		account.save(manager, account.getUuid());
		manager.setDefaultAccount(account);
		return context;
	}
}
