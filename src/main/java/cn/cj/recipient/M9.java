package cn.cj.recipient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import cn.cj.pe.service.BootReceiver;
import cn.cj.pe.service.MailService;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.recipient.helper.CommonService;

import com.melteza.account.discharge.DischargeManager;
import com.melteza.notfication.MailNotificationManager;
import com.melteza.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The application: app-wide state and the global settings. The settings live in static fields,
 * read from AccountManager's preferences when the process starts; the screens that change one
 * set it here and write its key to the same preferences.
 */
public class M9 extends Application {

	/** The running application, under the names its callers use. */
	public static M9 app;
	public static M9 instance;
	public static M9 application;
	public static M9 appManager;
	public static Context appContext;
	public static Context context;

	/** One handler on the main thread. */
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static final Handler mainHandler = handler;
	public static final Handler MAIN_HANDLER = handler;

	/** The activity in front (set on resume, cleared when it is destroyed). */
	public static Activity currentActivity;
	public static Context currentContext;
	public static Context activityContext;
	/** The main screen while it exists. */
	public static Activity mainActivity;
	/** The account whose session is open, dropped at logout. */
	public static Account2 currentSession;

	public static final Object dbLock = new Object();
	public static final Object syncLock = new Object();

	public static boolean DEBUG = false;
	public static boolean debug = false;
	public static boolean logConsoleEnabled = false;

	/** When the process started, in milliseconds. */
	public static long startTime = System.currentTimeMillis();
	public static long launchTime = startTime;
	public static long appStartTime = startTime;
	public static long aliveOffset = startTime;

	/** Delay before the contact list is filled, and before the cloud list reloads. */
	public static long loadDelay = 300L;
	public static long NETWORK_TIME = 1000L;

	/** Messages shown per folder before "load more". */
	public static int visibleLimit = 25;

	/** Attachment types that may be opened in the viewer, and those that may not. */
	public static final String[] viewableTypes = { "*/*" };
	public static final String[] nonViewableTypes = {};
	public static final String[] PREVIEW_MIME_TYPES = viewableTypes;
	public static final String[] NON_PREVIEW_MIME_TYPES = nonViewableTypes;

	/** The controller that checks, syncs and sends mail. */
	public ListenerRegistry controller;

	/** The main screen's class; LaunchActivity and the notifications look for it. */
	private static final String MAIN_SCREEN = "cn.cj.pe.activity.MessageList";
	/** The local stores' schema version; the stores of an older one are upgraded first. */
	static final int DATABASE_VERSION = 1;
	private static boolean databasesUpToDate;

	private static final MailCore mailCore = new MailCore();
	private static final List<Activity> activities = new ArrayList<Activity>();

	private static boolean ringEnabled = true;
	private static String ringtone = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	private static boolean alarmRingEnabled = true;
	private static String alarmRingtone = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
	private static boolean vibrate = true;
	private static boolean notify = true;
	private static boolean notifySms = false;
	private static boolean notifySmsKnown = false;
	private static boolean loadBody = true;
	private static boolean loadPicture = true;
	private static boolean loadAppendix = false;
	private static boolean quietTimeEnabled = false;
	private static String quietTimeStarts = "22:00";
	private static String quietTimeEnds = "08:00";
	private static NotifyMode notifyMode = NotifyMode.CLOSE;
	private static boolean deletePolicy = false;
	private static boolean topNotice = true;
	private static boolean dialogueEmail = true;
	private static boolean confirmDelete = false;
	private static boolean confirmDeleteStarred = false;
	private static boolean confirmDeleteFromNotification = true;
	private static String language = "";
	private static boolean threadedView = true;
	private static boolean volumeNavigation = false;
	public static boolean volumeNavigationInList = false;
	private static SplitMode splitViewMode = SplitMode.NEVER;
	private static SortType sortType = SortType.SORT_DATE;
	private static boolean sortAscending = false;
	private static boolean unreadBackground = false;
	private static boolean autoFetch = true;
	private static boolean syncEnabled = true;
	private static boolean contactHelper = true;
	private static boolean alarmVibrate = true;

	private static boolean initialized;

	@Override
	public void onCreate() {
		super.onCreate();
		app = instance = application = appManager = this;
		appContext = context = this;
		AccountManager.reset();
		initialized = false;
		// a new start has no screens yet (a host that keeps the classes loaded keeps old ones here)
		activities.clear();
		mainActivity = currentActivity = null;
		registerActivityLifecycleCallbacks(new ActivityTracker());
		initialize();
		ImageLoaderHelper.initialize(this);
		MailNotificationManager.init(this);
		controller = ListenerRegistry.getInstance(this);
		CommonService.start(this);
		DischargeManager.getInstance(this).initDatabase();
		updateServices();
	}

	/**
	 * Reads the global settings once; later calls do nothing.
	 */
	public static synchronized void initialize() {
		if (initialized || app == null) return;
		initialized = true;
		loadPrefs(AccountManager.getInstance(app).getPreferences());
	}

	static void loadPrefs(SharedPreferences p) {
		ringEnabled = p.getBoolean("ring", true);
		ringtone = p.getString("ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
		alarmRingEnabled = p.getBoolean("alarmRing", true);
		alarmRingtone = p.getString("alarmRingtone", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
		vibrate = p.getBoolean("vibrate", true);
		notify = p.getBoolean("notify", true);
		notifySmsKnown = p.contains("notifySms");
		notifySms = p.getBoolean("notifySms", false);
		loadBody = p.getBoolean("loadBody", true);
		loadPicture = p.getBoolean("isLoadPicture", true);
		loadAppendix = p.getBoolean("isLoadAppenddix", false);
		quietTimeEnabled = p.getBoolean("quietTimeEnabled", false);
		quietTimeStarts = p.getString("quietTimeStarts", "22:00");
		quietTimeEnds = p.getString("quietTimeEnds", "08:00");
		try {
			notifyMode = NotifyMode.valueOf(p.getString("lingxiNotifyMode", NotifyMode.CLOSE.name()));
		} catch (IllegalArgumentException e) {
			notifyMode = NotifyMode.CLOSE;
		}
		deletePolicy = p.getBoolean("delevePolicyButton", false);
		topNotice = p.getBoolean("topNoticeButton", true);
		dialogueEmail = p.getBoolean("dialogueEmail", true);
		confirmDelete = p.getBoolean("confirmDelete", false);
		confirmDeleteStarred = p.getBoolean("confirmDeleteStarred", false);
		confirmDeleteFromNotification = p.getBoolean("confirmDeleteFromNotification", true);
		language = p.getString("language", "");
		threadedView = p.getBoolean("threadedView", true);
		volumeNavigation = p.getBoolean("useVolumeKeysForNavigation", false);
		volumeNavigationInList = p.getBoolean("useVolumeKeysForListNavigation", false);
		sortAscending = p.getBoolean("sortAscending", false);
		autoFetch = p.getBoolean("autoFetch", true);
		DEBUG = debug = p.getBoolean("enableDebugLogging", false);
		databasesUpToDate = p.getInt("databaseVersion", 0) >= DATABASE_VERSION;
		logConsoleEnabled = p.getBoolean("logConsole", false);
	}

	/**
	 * Starts the mail service while an account exists, and stops it when none is left. The
	 * service schedules the polling; nothing is fetched here.
	 */
	public static void updateServices() {
		if (app == null) return;
		if (AccountManager.getInstance(app).getAccounts().length > 0) {
			MailService.start(app);
		} else {
			BootReceiver.cancelAlarms(app);
		}
	}

	/** The network changed: the mail service reschedules its checks. */
	public static void refresh() {
		updateServices();
	}

	/** Reads the account list again, after another screen stored accounts. */
	public static void reloadAccounts() {
		if (app != null) AccountManager.getInstance(app).loadAccounts();
	}

	/** Whether the local stores are known to be at DATABASE_VERSION (or there are none). */
	public static synchronized boolean areDatabasesUpToDate() {
		return databasesUpToDate || app == null || AccountManager.getInstance(app).getAccounts().length == 0;
	}

	/** Called by DatabaseUpgradeService once every account's store has been opened. */
	public static synchronized void setDatabasesUpToDate() {
		databasesUpToDate = true;
		AccountManager.getInstance(app).getPreferences().edit().putInt("databaseVersion", DATABASE_VERSION).commit();
	}

	/** Finishes every activity of the app. */
	public void exitApp() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/** Window parameters for a view laid over other apps. */
	public WindowManager.LayoutParams createOverlayParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}

	public static MailCore getMailCore() {
		return mailCore;
	}

	public static String getLanguage() {
		return language;
	}

	public static int getAppTheme() {
		return R.style.Theme_M9;
	}

	public static boolean isThreadedViewEnabled() {
		return threadedView;
	}

	public static boolean isThreadingEnabled(Context context) {
		return threadedView;
	}

	public static SplitMode getSplitViewMode() {
		return splitViewMode;
	}

	public static boolean isTabletMode() {
		return splitViewMode == SplitMode.ALWAYS;
	}

	public static boolean isVolumeNavigationEnabled() {
		return volumeNavigation;
	}

	public static SortType getSortType() {
		return sortType;
	}

	public static boolean isSortAscending(SortType type) {
		return type == sortType && sortAscending;
	}

	public static boolean isUnreadBackgroundEnabled() {
		return unreadBackground;
	}

	/** The background of a row that marks nothing. */
	public static int resetBackground() {
		return Color.TRANSPARENT;
	}

	public static boolean isAutoFetchEnabled() {
		return autoFetch;
	}

	public static boolean isSyncEnabled() {
		return syncEnabled;
	}

	public static boolean isContactHelperEnabled() {
		return contactHelper;
	}

	public static boolean confirmDelete() {
		return confirmDelete;
	}

	public static boolean confirmDeleteStarred() {
		return confirmDeleteStarred;
	}

	public static boolean confirmDeleteFromNotification() {
		return confirmDeleteFromNotification;
	}

	public static boolean isRingEnabled() {
		return ringEnabled;
	}

	public static void setRingEnabled(boolean enabled) {
		ringEnabled = enabled;
	}

	public static String getRingtone() {
		return ringtone;
	}

	public static void setRingtone(String uri) {
		ringtone = uri;
	}

	public static boolean isAlarmRingEnabled() {
		return alarmRingEnabled;
	}

	public static void setAlarmRingEnabled(boolean enabled) {
		alarmRingEnabled = enabled;
	}

	public static String getAlarmRingtone() {
		return alarmRingtone;
	}

	public static String getAlarmRingtoneUri() {
		return alarmRingtone;
	}

	public static void setAlarmRingtone(String uri) {
		alarmRingtone = uri;
	}

	/** The mail alarm rings when its ringtone is on and the notifications are on. */
	public static boolean isAlarmSoundEnabled() {
		return alarmRingEnabled && notify;
	}

	public static boolean isAlarmVibrateEnabled() {
		return alarmVibrate && vibrate;
	}

	public static boolean isVibrate() {
		return vibrate;
	}

	public static void setVibrate(boolean enabled) {
		vibrate = enabled;
	}

	public static boolean isNotify() {
		return notify;
	}

	public static boolean isNotifyEnabled() {
		return notify;
	}

	public static void setNotify(boolean enabled) {
		notify = enabled;
	}

	public static boolean isNotifySms() {
		return notifySms;
	}

	public static void setNotifySms(boolean enabled) {
		notifySms = enabled;
		notifySmsKnown = true;
	}

	/** Whether the SMS-notify switch has yet to be read from the server. */
	public static boolean needSyncNotifySms() {
		return !notifySmsKnown;
	}

	public static boolean isLoadBody() {
		return loadBody;
	}

	public static void setLoadBody(boolean enabled) {
		loadBody = enabled;
	}

	public static boolean isLoadPicture() {
		return loadPicture;
	}

	public static void setLoadPicture(boolean enabled) {
		loadPicture = enabled;
	}

	public static boolean isLoadAppendix() {
		return loadAppendix;
	}

	public static void setLoadAppendix(boolean enabled) {
		loadAppendix = enabled;
	}

	public static boolean isQuietTimeEnabled() {
		return quietTimeEnabled;
	}

	public static void setQuietTimeEnabled(boolean enabled) {
		quietTimeEnabled = enabled;
	}

	public static String getQuietTimeEnds() {
		return quietTimeEnds;
	}

	public static void setQuietTimeEnds(String end) {
		quietTimeEnds = end;
	}

	/**
	 * Whether now lies in the quiet time, from its start ("22:00") to its end; an end equal to the
	 * start means the whole day.
	 */
	public static boolean isQuietTime() {
		if (!quietTimeEnabled) return false;
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = minutes(quietTimeStarts);
		int end = minutes(quietTimeEnds);
		if (start == end) return true;
		if (start < end) return minute >= start && minute < end;
		return minute >= start || minute < end;
	}

	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	public static NotifyMode getNotifyMode() {
		return notifyMode;
	}

	public static void setNotifyMode(NotifyMode mode) {
		notifyMode = mode;
	}

	public static boolean isDeletePolicy() {
		return deletePolicy;
	}

	public static void setDeletePolicy(boolean enabled) {
		deletePolicy = enabled;
	}

	public static boolean isTopNotice() {
		return topNotice;
	}

	public static void setTopNotice(boolean enabled) {
		topNotice = enabled;
	}

	public static boolean isDialogueEmail() {
		return dialogueEmail;
	}

	public static void setDialogueEmail(boolean enabled) {
		dialogueEmail = enabled;
	}

	/**
	 * Keeps currentActivity on the activity in front, mainActivity on the main screen, and the
	 * list of live activities that exitApp finishes.
	 */
	private static final class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
			activities.add(activity);
			if (activity.getClass().getName().equals(MAIN_SCREEN)) mainActivity = activity;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
			currentContext = activityContext = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
			if (mainActivity == activity) mainActivity = null;
			if (currentActivity == activity) {
				currentActivity = null;
				currentContext = activityContext = null;
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}
	}
}
