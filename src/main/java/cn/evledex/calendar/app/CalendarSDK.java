/*
 * Acts as the app-wide entry point of the calendar SDK: one instance is shared per process, and
 * one of the initCalendar* methods picks the provider type and runs init. init stores the context
 * globally, loads config, runs the upgrader, builds the HTTP proxy and controller, and registers a
 * receiver that starts SyncService. The login methods (setCredentials, userLoginAuth,
 * setSessionCredentials) fill the shared mCalAccount, persist it through AccountStore, post
 * dispatcher messages, and send the sync broadcast that the receiver reacts to. The remaining
 * public methods pass calls on to CalendarController, EventUtils or AccountStore, so they rely on
 * init and a signed-in account having set up that shared state.
 */
package cn.evledex.calendar.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.config.ProviderType;
import cn.evledex.calendar.config.CalAccount;
import cn.evledex.calendar.helper.AccountStore;
import cn.evledex.calendar.helper.EventMessage;
import cn.evledex.calendar.helper.EventUtils;
import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.calendar.net.entity.LoginEntityV2;
import cn.evledex.calendar.net.entity.UserLoginAuthEntity;
import cn.evledex.calendar.net.entity.UserMainDataEntity;
import cn.evledex.calendar.net.model.response.UserLoginAuthResponse;
import cn.evledex.calendar.net.model.response.UserMainDataResponse;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.parsers.LoginParserV2;
import cn.evledex.calendar.parsers.UserLoginAuthParser;
import cn.evledex.calendar.parsers.UserMainDataParser;
import cn.evledex.calendar.sync.SyncService;
import cn.evledex.calendar.sync.SyncStatusHandler;
import cn.evledex.calendar.upgrade.UpgradeProvider;
import cn.evledex.library.app.ApplicationHolder;
import cn.evledex.library.base.DaoRegistry;
import cn.evledex.library.base.MessageDispatcher;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.http.HttpDebugConfig;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;
import cn.evledex.library.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide facade; every login path writes into the same mCalAccount, so the last login call
 * decides which account the event and sync methods use.
 */
public class CalendarSDK {

	private static final String TAG = "Calendar";
	/**
	 * Broadcast by onSessionErrorCallback before the optional SessionErrorCallback runs.
	 */
	public static String ACTION_SESSION_ERROR = "cn.evledex.calendar.action.SESSION_ERROR";

	/**
	 * Set once by getInstance and never cleared here; close() does not reset it.
	 */
	private static CalendarSDK mInstance = null;

	/*统一接口层*/
	private CalendarController mCalendarController;
	/**
	 * Only initCalendarThinkMail and initCalendarYYJ assign this, so after initCalendarCY or
	 * initCalendarPE it keeps any earlier value or stays null.
	 */
	private CalendarSDK.SessionErrorCallback mSessionErrorCallback;

	/**
	 * Built by loadCalendarProxy during init; until then getCalendarProxy returns null, and the
	 * login methods, which send through it, need init to have run first.
	 */
	private CalendarProxy mCalendarProxy;
	/**
	 * Holds "packageName:versionCode" from getVersionString, e.g. "com.app:42"; getVersion reports
	 * it as "" until init sets it.
	 */
	private String mVersion = null;
	private String mFontUrl = null;
	private String mNotifyIconName = "";
	/**
	 * Replaced with the stored copy by setCredentials and userLoginAuth, but changed in place by
	 * setSessionCredentials and by the login callback.
	 */
	CalAccount mCalAccount;
	/** Starts the sync service when a sync is asked for (AppConfig.syncAlarmAction). */
	private BroadcastReceiver mSyncAlarmReceiver;

	/**
	 * Only the context from the very first getInstance call is kept; contexts passed later are
	 * ignored.
	 */
	Context mContext = null;

	/**
	 * Checks twice, with a lock around the second check, so two threads that race on the first
	 * call still build a single instance.
	 */
	public static CalendarSDK getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CalendarSDK.class) {
				if (mInstance == null) {
					mInstance = new CalendarSDK(context);
				}
			}
		}
		return mInstance;
	}

	private CalendarSDK(Context context) {
		mContext = context;
		mCalAccount = new CalAccount();
	}

	/**
	 * 初始化日历SDK和财云SDK
	 */
	public void initCalendarCY() {
		// The provider type goes in before init() so it is already set when config loading and the
		// upgrader run.
		AppConfig.providerType = ProviderType.CY;
		init();
	}

	/**
	 * 初始化日历SDK和彩云企业版SDK
	 */
	public void initCalendarPE() {
		AppConfig.providerType = ProviderType.PE;
		init();
	}

	/**
	 * 初始化邮箱日历SDK
	 * @param callback
	 */
	public void initCalendarThinkMail(CalendarSDK.SessionErrorCallback callback) {
		AppConfig.providerType = ProviderType.THINKMAIL;
		// The callback is stored before init() so it is in place for any session error raised from
		// then on.
		mSessionErrorCallback = callback;
		init();
	}
	
	/**
	 * 初始化易营季日历SDK
	 * @param callback
	 */
	public void initCalendarYYJ(CalendarSDK.SessionErrorCallback callback) {
		AppConfig.providerType = ProviderType.YYJ;
		mSessionErrorCallback = callback;
		init();
	}

	/**
	 * The order matters: the global context comes first, then version, controller, config, upgrade
	 * and proxy, and the sync receiver last, because the login methods need the proxy and send the
	 * sync broadcast.
	 */
	private void init() {
		// With a null context nothing is set up, so the proxy and controller stay null.
		if (mContext != null) {
			ApplicationHolder.appContext = mContext;
			// The cast requires the application context to be an android.app.Application, or it
			// throws ClassCastException.
			ApplicationHolder.application = (Application) mContext.getApplicationContext();
			mVersion = getVersionString(mContext);
			mCalendarController = new CalendarController(mContext);
			AppConfig.loadConfig(mContext);
			// An upgrade failure is logged and skipped, so init still goes on to build the proxy
			// and register the receiver.
			try {
				UpgradeProvider.getUpgrader().upgrade(mContext);
			} catch (Exception e) {
				EvtLog.e(TAG, e);
			}
			
			EvtLog.i(CalendarSDK.class, TAG, "Using Debug Http Result Log:\t" + HttpDebugConfig.debugHttpResultLog);
			EvtLog.i(CalendarSDK.class, TAG, "Using Debug Server:\t" + AppConfig.buildMode);
			loadCalendarProxy();
			if (mSyncAlarmReceiver == null) {
				mSyncAlarmReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Each syncAlarmAction broadcast, such as those sent after setCredentials
						// or setSessionCredentials, starts SyncService once more.
						context.startService(new Intent(context, SyncService.class));
					}
				};
				// Registered on the application context rather than on mContext, so it lasts as
				// long as the application does.
				mContext.getApplicationContext().registerReceiver(mSyncAlarmReceiver,
						new IntentFilter(AppConfig.syncAlarmAction));
			}

			initMobclickAgent(mContext);
		}
	}
	
	private void initUmengMobclickAgent(Context context) {
	}
	
	private void initMMsdkMobclickAgent(Context context) {
	}
	
	private void initMobclickAgent(Context context) {
	}
	
	/**
	 * Adds one default label only when the user has none and returns the DAO insert result, or -1
	 * if labels already exist. The color is written as "#" plus the ARGB hex, e.g. 0xFF3F51B5
	 * gives "#ff3f51b5", alpha included.
	 */
	private long insertDefaultLabel(Context context, String userId) {
		LabelDao labelHelper = DaoManagerFactory.getDaoManager().getDataHelper(LabelDao.class, Label.class);
		List<Label> labels = labelHelper.queryLabelList(userId);
		long result = -1;
		if (labels == null || labels.size() == 0) {
			Label defaultLabel = new Label();
			Resources resources = context.getResources();
			defaultLabel.setUser_id(userId);
			defaultLabel.setSeq_no(resources.getString(PackageUtil.getIdentifierString(context, "cx_default_label_seqno")));
			defaultLabel.setLabel_name(resources.getString(PackageUtil.getIdentifierString(context, "cx_default_label")));
			defaultLabel.setColor("#" + Integer.toHexString(resources.getColor(PackageUtil.getIdentifierColor(context, "cx_default_label"))));
			result = labelHelper.insert(defaultLabel);
		}
		return result;
	}

	/**
	 * get version string
	 * 
	 * @param context
	 * @return
	 */
	private String getVersionString(Context context) {
		// A missing package is not reported as null: it is logged and rethrown as
		// RuntimeException, which stops init or createCalendarProxy.
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			// Example: package "com.app" with versionCode 42 gives "com.app:42".
			return packageName + ":" + String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.e(TAG, "Could not retrieve package info", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws RuntimeException if rmkey or sid is null or empty. Otherwise it fills mCalAccount in
	 * place, uses the account as both phone number and email local part, saves it, starts the
	 * main-data load and sends the sync broadcast.
	 */
	public void setSessionCredentials(String account, String rmkey,
			String sid, String part) {
		if (StringUtil.isNullOrEmpty(rmkey) || StringUtil.isNullOrEmpty(sid)) {
			throw new RuntimeException("bad session credentials.");
		}
		
		String calendarUrl = "";
		// Only the part values "12", "1" and "21" pick a calendar URL; any other value, null
		// included, leaves calendarUrl as "".
		if ("12".equals(part)) {
			calendarUrl = "http://calendar-a.mail.example/calendar/s";
		} else if ("1".equals(part)) {
			calendarUrl = "http://calendar-b.mail.example/calendar/s";
		} else if ("21".equals(part)) {
			calendarUrl = "http://rm.mail-test.example/mw2/calendar/s";
		}
		
		mCalAccount.setAccount(account).setRmkey(rmkey).setSid(sid)
				.setPhoneNumber(account).setEmail(account + "@mail.example")
				.setCalendarUrl(calendarUrl)
				.setUserAddrUrl(CalendarHttpApiV1.URL_ADDR_GETUSERADDRJSONDATA)
				.setImportMcloudUrl(CalendarHttpApiV1.URL_ADDR_IMPORT_MCLOUD);

		// Saved before loadUserMainData, whose callback saves the same object again once the
		// filter has been added.
		AccountStore.getInstance(mContext).saveAccount(account, mCalAccount);

		loadUserMainData(mContext, mCalAccount);
		// A failed label insert is only logged, so the sync broadcast below still goes out.
		try {
			insertDefaultLabel(mContext, account);
		} catch (Exception e) {
			EvtLog.e(TAG, e);
		}
		mContext.sendBroadcast(new Intent(AppConfig.syncAlarmAction));
	}

	/**
	 * 彩云CP获取数据
	 * 
	 * @param context
	 * @param calAccount
	 */
	final void loadUserMainData(final Context context, final CalAccount calAccount) {
		EntityListener langListener = new EntityListener() {
			@Override
			public void onReceive(NetEntity entity) {
				UserMainDataEntity result = (UserMainDataEntity) entity;
				if (result.mType != null
						&& "S_OK".equals(result.code)) {
					String account = calAccount.getAccount();
					if (!StringUtil.isNullOrEmpty(account)) {
						List<UserMainDataResponse.MailUid> uidList = ((UserMainDataResponse) result.mType).uidList;
						StringBuilder filter = new StringBuilder();
						// Every name, the last one too, is followed by a comma, so a single uid
						// "x" gives "x,".
						for (int i = 0; i < uidList.size(); i++) {
							UserMainDataResponse.MailUid str = uidList.get(i);
							filter.append(str.name).append(",");
						}
						calAccount.setFilter(filter.toString());
						AccountStore.getInstance(context).saveAccount(account,
								calAccount);
					}
				}
			}
		};

		UserMainDataParser parser = new UserMainDataParser();
		UserMainDataEntity entity = new UserMainDataEntity(context, parser,
				langListener);
		// Uses the shared proxy, so it needs init to have run.
		getCalendarProxy().sendRequest(entity);
	}

	/**
	 * create CalendarProxy
	 * 
	 * @param context
	 * @return
	 */
	public CalendarProxy createCalendarProxy(Context context) {
		String version = getVersionString(context);
		return new CalendarProxy(
				CalendarProxy.createHttpApi(version, false));
	}

	private void loadCalendarProxy() {
		mCalendarProxy = new CalendarProxy(
				CalendarProxy.createHttpApi(mVersion, false));
	}

	public CalendarProxy getCalendarProxy() {
		return mCalendarProxy;
	}

	/**
	 * Creates the controller lazily if init has not run, so this getter never returns null while
	 * mContext is set.
	 */
	public CalendarController getCalendarController() {
		if (mCalendarController == null) {
			mCalendarController = new CalendarController(mContext);
		}
		return mCalendarController;
	}

	public String getVersion() {
		return mVersion != null ? mVersion : "";
	}

	/** 财云后台登录返回code和msg */
	public interface ICaiYunLoginListener {
		void onLoginSuccess(String userName);
		void onLoginFail(String code, String msg);
	}

	/**
	 * 通过自有平台进行财云鉴权
	 * 
	 * @param context
	 * @param userName
	 * @param token
	 */
    public void setCredentials(Context context,final String userName, final String token) {
    	// Same as the four-argument form with no listener, so the result is seen only through
    	// dispatcher messages.
    	setCredentials(context,userName, token, null);
	}
	/**
	 * 通过自有平台进行财云鉴权
	 * 
	 * @param context
	 * @param userName
	 * @param token
	 * @param listener
	 */
	public void setCredentials(Context context,final String userName, final String token,
			final ICaiYunLoginListener listener) {
		// Empty input returns quietly: no message, listener call or request.
		if (StringUtil.isNullOrEmpty(userName) || StringUtil.isNullOrEmpty(token)) {
			return;
		}
		
		// Switches mCalAccount to the stored copy for this user and puts the token on it before
		// the request is sent.
		mCalAccount = AccountStore.getInstance(mContext).getAccount(userName);
		mCalAccount.setAccount(userName).setToken(token);

		// Message 65538 is posted before the request; the callback posts 65536 on success or 65537
		// on failure.
		MessageDispatcher.getInstance(mContext).postMessage(
				EventMessage.obtain(65538, null));

		EntityListener userListener = new EntityListener() {
			@Override
			public void onReceive(NetEntity entity) {
				LoginEntityV2 response = (LoginEntityV2) entity;
				// Success needs both a parsed body and code "S_OK"; any other response goes to the
				// failure branch with the server's code and errorMsg.
				boolean isLoginSuccess = response.mType != null && "S_OK".equals(response.code);
				if (isLoginSuccess) {
					EvtLog.d(TAG, "login success.");
					CalAccount accountFromServer = (CalAccount) response.mType;
					// Only server fields are copied; the account name and token set before the
					// request stay as they are.
					mCalAccount.setSid(accountFromServer.getSid())
							.setPhoneNumber(accountFromServer.getPhoneNumber())
							.setEmail(accountFromServer.getEmail())
							.setCalendarUrl(accountFromServer.getCalendarUrl())
							.setUserAddrUrl(accountFromServer.getUserAddrUrl())
							.setImportMcloudUrl(accountFromServer.getImportMcloudUrl());

					AccountStore.getInstance(mContext).saveAccount(userName, mCalAccount);

					// 登陆成功后，获取用户主数据
					loadUserMainData(mContext, mCalAccount);
					MessageDispatcher.getInstance(mContext).postMessage(EventMessage.obtain(65536, null));
					
					if (listener != null) {
						listener.onLoginSuccess(userName);
					}
				} else {
					EvtLog.d(TAG, "login failed caused by response is empty.");
					MessageDispatcher.getInstance(mContext).postMessage(EventMessage.obtain(65537, null));
					if (listener != null) {
						listener.onLoginFail(response.code, response.errorMsg);
					}
				}
			}
		};

		LoginParserV2 parser = new LoginParserV2();
		LoginEntityV2 entity = new LoginEntityV2(mContext, parser,
				userListener, userName, token);
		// The default label insert and sync broadcast below run whatever the login outcome is, as
		// they do not depend on this callback.
		getCalendarProxy().sendRequest(entity);
		/*
		insert default label
		*/
		try {
			insertDefaultLabel(context, userName);
		} catch (Exception e) {
			EvtLog.e(TAG, e);
		}
		
		mContext.sendBroadcast(new Intent(AppConfig.syncAlarmAction));
	}

	/**
	 * Puts the password into the account's token field. On result "000" it hands the returned
	 * rmkey, realSid and partId to setSessionCredentials. A response with no parsed body gets no
	 * message and no listener call.
	 */
	public void userLoginAuth(String userName, String userPass, final CalendarSDK.UserLoginAuthListener listener) {
		if (StringUtil.isNullOrEmpty(userName) || StringUtil.isNullOrEmpty(userPass)) {
			return;
		}
		
		mCalAccount = AccountStore.getInstance(mContext).getAccount(userName);
		mCalAccount.setAccount(userName).setToken(userPass);

		MessageDispatcher.getInstance(mContext).postMessage(
				EventMessage.obtain(65538, null));

		EntityListener userListener = new EntityListener() {
			@Override
			public void onReceive(NetEntity entity) {
				BaseEntity response = (BaseEntity) entity;
				if (response.mType != null) {
					UserLoginAuthResponse result = (UserLoginAuthResponse)response.mType;
					if ("000".equals(result.result)) {
						// This runs inside the response callback, so empty rmkey or realSid makes
						// setSessionCredentials throw there, before the success message and
						// listener.
						setSessionCredentials(result.account, result.rmkey, result.realSid, result.partId);
						MessageDispatcher.getInstance(mContext).postMessage(EventMessage.obtain(65536, null));
						if (listener != null) {
							listener.onAuthSuccess(result);
						}
					} else {
						MessageDispatcher.getInstance(mContext).postMessage(EventMessage.obtain(65537, null));
						if (listener != null) {
							listener.onAuthError(result.result, result.account);
						}
					}
				}
			}
		};

		UserLoginAuthParser parser = new UserLoginAuthParser();
		UserLoginAuthEntity entity = new UserLoginAuthEntity(mContext, parser,
				userListener, userName, userPass);
		getCalendarProxy().sendRequest(entity);
	}
	
	public interface UserLoginAuthListener {
		void onAuthSuccess(UserLoginAuthResponse response);
		void onAuthError(String code, String account);
	}
	
	/**
	 * @return the fontUrl
	 */
	public String getFontUrl() {
		return mFontUrl;
	}

	/**
	 * @param fontUrl
	 *            the fontUrl to set
	 */
	public void setFontUrl(String fontUrl) {
		mFontUrl = fontUrl;
	}
	
	public String getNotifyIconName() {
		return mNotifyIconName;
	}

	public void setNotifyIconName(String notifyIconName) {
		mNotifyIconName = notifyIconName;
	}

	/**
	 * 获取日历邮件账号对象
	 * 
	 * @return
	 */
	public CalAccount getCalAccount() {
		return mCalAccount;
	}


	public interface SessionErrorCallback {
		void onSessionInvalid();
	}
	
	/**
	 * The broadcast goes out only when a context exists, but the callback, or a warning if none is
	 * set, runs in both cases.
	 */
	public void onSessionErrorCallback() {
		if (mContext != null) {
			EvtLog.d(TAG, "sendSessionErrorBroadcast.");
			Intent intent = new Intent(ACTION_SESSION_ERROR);
			mContext.sendBroadcast(intent);
		}
		if (mSessionErrorCallback != null) {
			mSessionErrorCallback.onSessionInvalid();
		} else {
			EvtLog.w(TAG, "SessionErrorCallback is null.");
		}
	}

	/**
	 * Static, and it only releases the DAO registry; the singleton, receiver and proxy stay in
	 * place.
	 */
	public static void close() {
		DaoRegistry.releaseAll();
	}

	/************************************** 统一接口层 ******************************************/

	public Map<Integer, List<VEvent>> getMonthEvents(Calendar serialCalendar) {
		Map<Integer, List<VEvent>> result = new HashMap<Integer, List<VEvent>>();
		// Events are looked up by mCalAccount's account name, so they follow whichever account was
		// set up last.
		result = EventUtils.getVisibleMonthEvents(serialCalendar, mCalAccount.getAccount());
		return result;
	}

	public void fetchEvent(String userId, int eventId, CalendarController.IFetchEventCallback callback) {
		// This and the other delegates below use mCalendarController directly, which only init or
		// getCalendarController assign, so one of them must have run first.
		mCalendarController.fetchEvent(userId, eventId, callback);
	}

	public void updateMailEvent(String userId, String mailUid, long mailTime, boolean isAllDayEvent,
		                        boolean isHasAlarm, boolean isNotify, CalendarController.IUpdateMailEventCallback callback) {
		mCalendarController.updateMailEvent(userId, mailUid, mailTime, isAllDayEvent, isHasAlarm, isNotify, callback);
	}

	public void fetchMailEvent(String mailUid, CalendarController.IFetchMailEventCallback callback) {
		mCalendarController.fetchMailEvent(mailUid, callback);
	}

	public void delMailEvent(String mailUid, CalendarController.IDelMailEventCallback callback) {
		mCalendarController.delMailEvent(mailUid, callback);
	}

	public void addMailEvent(String userId, String mailUid, long mailTime, boolean isAllDayEvent,
							 boolean isHasAlarm, boolean isNotify, CalendarController.IAddMailEventCallback callback) {
		mCalendarController.addMailEvent(userId, mailUid, mailTime, isAllDayEvent, isHasAlarm, isNotify, callback);
	}

	public void queryMessageCount(CalendarController.MessageCountCallback callback) {
		mCalendarController.queryMessageCount(callback);
	}

	public int getTodayBacklogCount() {
		return mCalendarController.getTodayBacklogCount();
	}

	public void startSyncService(SyncStatusHandler callback) {
		mCalendarController.startSyncService(callback);
	}

	/**
	 * 立即同步
	 */
	public void syncNow() {
		mCalendarController.syncNow();
	}

	/**
	 * 停止同步
	 */
	public void closeSyncService() {
		mCalendarController.closeSyncService();
	}
	
	
	/**
	 * 删除本地保存的账号信息
	 */
	public void removeAccount(String userId) {
		// Only deletes the stored copy; mCalAccount in memory keeps its fields.
		AccountStore.getInstance(mContext).removeAccount(userId);
	}
	
	

	/************************************** 统一接口层 ******************************************/

}
