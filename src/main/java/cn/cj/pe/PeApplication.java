/*
 * Runs the process-wide startup when the application is created. onCreate first stores the
 * application context in two static fields. It then initializes the storage, config, connection,
 * database, service and sync singletons in a fixed order and starts AppStarter. After that it
 * registers a repeating update-check alarm, sets up activity tracking and contacts, and resets the
 * mailbox state of each known account. MobileAgent is initialized last. Other code reads the
 * stored context through getAppContext or the public appContext field.
 */
package cn.cj.pe;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.service.receiver.CheckUpdateReceiver;

import com.chinaMobile.MobileAgent;
import com.synolor.email.Email;
import com.synolor.emailcommon.TempDirectory;

import java.util.Calendar;
import java.util.List;

import unnamed.ConnectionManager;
import unnamed.Logger;
import unnamed.ActivityTracker;
import unnamed.AppStarter;
import unnamed.ConfigManager;
import unnamed.MailboxHelper;
import unnamed.StorageHelper;
import unnamed.ServiceManager;
import unnamed.ContactManager;
import unnamed.SyncService;
import unnamed.DatabaseHelper;
import unnamed.AccountUtils;

/**
 * 自定义Application，用于程序全局（非Activity）的初始化
 * 
 */
public class PeApplication extends Application {

	private static final Logger log = Logger.getLogger("PeApplication");

	private static Context appContextHolder;

	public static boolean debugEnabled = false;

	public static Context appContext;

	public static Context getAppContext() {
		return appContextHolder;
	}

	/**
	 * Both static fields receive the same context, so getAppContext and appContext agree once
	 * onCreate has run.
	 */
	private static void setAppContext(Context appContext) {
		appContextHolder = appContext;
		PeApplication.appContext = appContext;
	}

	private void cancelAllPendingTasks() {
		List<Long> accountIds = AccountUtils.getAccountIds();
		// Calls MailboxHelper.reset with 0 for each id from AccountUtils.getAccountIds; an empty
		// list does nothing.
		for (Long accountId : accountIds) {
			MailboxHelper.reset(accountId, 0);
		}
	}

	/**
	 * 注册闹钟信息用于定时提示更新
	 */
	private void scheduleUpdateCheck() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent msgIntent = new Intent(this, CheckUpdateReceiver.class);
		// FLAG_CANCEL_CURRENT drops any earlier pending broadcast for CheckUpdateReceiver with
		// request code 0 before this one is created.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, msgIntent,
			PendingIntent.FLAG_CANCEL_CURRENT);

		// 设置闹钟定时信息
		logCurrentTime();
		long startTime = System.currentTimeMillis();

		// 10 * 60 * 60 * 1000 = 36,000,000 ms, which is ten hours; the product fits in int before
		// it widens to long.
		long interval = 10 * 60 * 60 * 1000;
		// With the current time as the start, the first check fires right away and then every ten
		// hours; RTC_WAKEUP wakes the device when it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, sender);
	}

	private void logCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.HOUR_OF_DAY);
		System.out.println(calendar.getTime().toString());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context is stored before any of the initializers below run.
		setAppContext(this);
		TempDirectory.setTempDirectory(this);
		Email.DEBUG = true;
		StorageHelper.getInstance().init(this);
		ConfigManager.getInstance().init(this);
		ConnectionManager.getInstance().init(this);
		DatabaseHelper.getInstance().init(this);
		ServiceManager.getInstance().init(this);
		SyncService.getInstance().init(this);
		AppStarter.getInstance(this).start();
		scheduleUpdateCheck();
		ActivityTracker.init();
		ContactManager.init(this, true);
		ContactManager.sync(this);
		cancelAllPendingTasks();
		String appKey = "YOUR_MOBILE_AGENT_APP_ID";
		String channel = "2003001";
		MobileAgent.init(this, appKey, channel);
	}
}
