/*
 * Singleton that starts the calendar SDK and logs in the default account, using an ssoid kept in
 * its SharedPreferences. initCalendar calls loginWithSsoid, which logs in directly when an ssoid
 * is stored. Otherwise it starts a sync job with CalendarLoginCallback. Each login attempt
 * increases loginRetryCount, and CalendarAuthListener retries through LoginRetryTask until the
 * count reaches 30 or a login succeeds.
 */
package com.melteza.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.M9;
import cn.evledex.calendar.app.CalendarSDK;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.util.NetworkUtil;

public class CalendarManager {
	private static CalendarManager instance;
	/**
	 * Shared by every attempt: increased per login call, reset on success, and compared with 30 in
	 * CalendarAuthListener.
	 */
	static int loginRetryCount = 0;
	private String dynamicPsw = "";
	private SharedPreferences prefs;

	private CalendarManager() {
	}

	public static CalendarManager getInstance() {
		if (instance == null) {
			synchronized (CalendarManager.class) {
				if (instance == null) {
					instance = new CalendarManager();
					Context context = M9.appContext;
					instance.prefs = (context == null ? null : context
							.getSharedPreferences("calendarManager", Context.MODE_PRIVATE));
				}
			}
		}
		return instance;
	}

	public static void closeCalendar() {
		CalendarSDK.close();
	}

	private void login(Context context, String account) {
		// When shouldSkipLogin is true, no request is made and the counter stays unchanged.
		if (!NetworkUtil.shouldSkipLogin()) {
			loginRetryCount += 1;
			CalendarSDK
					.getInstance(M9.appContext)
					.userLoginAuth(account, getSsoid(),
							new CalendarAuthListener(this, context));
			// The stored ssoid is cleared right after the request is issued, so each one is used
			// for a single attempt. The next retry therefore goes through the sync path unless a
			// new ssoid has been saved.
			setSsoid("");
		}
	}

	private String getSsoid() {
		return prefs.getString("ssoid", "");
	}

	public final void saveTokenTime(long time) {
		prefs.edit().putLong("TokenLasttime", time).commit();
	}

	public final void initCalendar(Context context) {
		try {
			CalendarSDK.getInstance(context).initCalendarPE();
			AccountSetup.getInstance();
			String account = AccountSetup.getDefaultAccountUser(context);
			loginWithSsoid(context, account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loginWithSsoid(Context context, String account) {
		boolean ssoidBlank = TextUtils.isEmpty(getSsoid());
		if (!ssoidBlank) {
			login(context, account);
		} else if (!TextUtils.isEmpty(getSsoid())) {
			login(context, account);
		} else {
			ContactSyncManager.start(context, new CalendarLoginCallback(this,
					context), 2);
		}
	}

	public final void setDynamicPsw(String dynamicPsw) {
		this.dynamicPsw = dynamicPsw;
		// The value is kept both in memory and in preferences, but getDynamicPsw reads only the
		// in-memory copy. It is therefore empty in a new process until this setter runs again.
		this.prefs.edit().putString("DynamicPsw", dynamicPsw).commit();
	}

	public final void setSsoid(String ssoid) {
		this.prefs.edit().putString("ssoid", ssoid).commit();
	}

	public final String getDynamicPsw() {
		return dynamicPsw;
	}
}
