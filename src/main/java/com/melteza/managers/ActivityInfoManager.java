/*
 * Process-wide cache and loader for campaign content: activity and information lists, province
 * names and notices. These are held in static fields that this package's AjaxCallBack handlers
 * fill in. loadActivities chains the requests. With no stored location it first starts a sync job
 * whose callback calls it again. Otherwise it gets the province list, ProvinceListRequest then
 * picks the activity endpoint, and ActivityResponseHandler replaces both lists and notifies the
 * caller. Activity data counts as stale based on TempManager's token time, and notices based on
 * its notice request time.
 */
package com.melteza.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.listener.WebLoadListener;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.managers.b.DataCallback;
import com.melteza.managers.c.FileInfo;
import com.melteza.managers.c.ItemInfo;
import com.melteza.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfoManager {
	private static ActivityInfoManager instance;
	static ArrayList<FileInfo> informationList;
	static ArrayList<FileInfo> activityList;
	static ArrayList<String> provinceNames;
	static ArrayList<ItemInfo> noticeList;
	SharedPreferences prefs;
	public boolean logPending = false;

	private ActivityInfoManager() {
	}

	/**
	 * prefs is read from M9.appContext only when the instance is first created. If that context is
	 * null then, prefs stays null for the life of the process.
	 */
	public static ActivityInfoManager getInstance() {
		if (instance == null) {
			synchronized (ActivityInfoManager.class) {
				if (instance == null) {
					instance = new ActivityInfoManager();
					Context context = M9.appContext;
					instance.prefs = (context == null ? null : context
							.getSharedPreferences("AliCloudManager", Context.MODE_PRIVATE));
				}
			}
		}
		return instance;
	}

	/**
	 * Adds token and firstLogin parameters, using "?" or "&" depending on whether the URL already
	 * has a query. Example: "list.json" with token "abc" becomes "list.json?token=abc&firstLogin="
	 * followed by the stored value. Nothing is added when the token is empty or already appears in
	 * the URL.
	 */
	public static String appendToken(String url) {
		TempManager manager = TempManager.getInstance();
		String token = manager.getHttpToken();
		String firstLogin = manager.getFirstLogin();
		if (!TextUtils.isEmpty(token) && !url.contains(token)) {
			if (url.contains("?"))
				url = url.trim() + "&token=" + token + "&firstLogin="
						+ firstLogin;
			else
				url = url.trim() + "?token=" + token + "&firstLogin="
						+ firstLogin;
		}
		return url;
	}

	 /**
	  * imgPath, showType and context are optional. activityTitle, clickUrl and date are required
	  * and throw when absent, and date is a string parsed as a long. The entry is added only after
	  * every read succeeds, so a failed entry adds nothing.
	  */
	 static void parseActivity(JSONArray jsonArray, ArrayList<FileInfo> infoList, int i)
		  throws JSONException
		  {
		    JSONObject json = jsonArray.getJSONObject(i);
		    FileInfo info = new FileInfo();
		    if (json.has("imgPath"))
		      info.setMimeType(json.getString("imgPath"));
		    if (json.has("showType"))
		      info.setSize(json.getInt("showType"));
		    if (json.has("context"))
		      info.setName(json.getString("context"));
		    info.setPath(json.getString("activityTitle"));
		    info.setUrl(json.getString("clickUrl"));
		    info.setDate(Long.valueOf(json.getString("date")).longValue());
		    infoList.add(info);
		  }

	public static boolean needsRefresh() {
		return (isCacheEmpty()) || (isCacheExpired());
	}

	public static boolean isCacheEmpty() {
		// True when either list is null, or when both are empty. A single non-empty list is enough
		// for the cache to count as filled.
		return informationList == null
				|| (activityList == null || activityList.size() <= 0 && informationList
						.size() <= 0);
	}

	public static ArrayList<FileInfo> getActivityList() {
		return activityList;
	}

	public static ArrayList<FileInfo> getInformationList() {
		return informationList;
	}

	public static ArrayList<ItemInfo> getNoticeList() {
		return noticeList;
	}

	private static boolean isCacheExpired() {
		// Expired once more than 86,400,000 ms (24 hours) have passed since the stored token time.
		return System.currentTimeMillis()
				- TempManager.getInstance().getHttpTokenTime() > 86400000L;
	}

	public final void loadActivities(WebLoadListener callback) {
		// With no location stored, a sync job with code 4 runs first, and
		// ActivityLoadCallback.onStart calls this method again.
		if (TextUtils.isEmpty(TempManager.getInstance().getLocation())) {
			ContactSyncManager.start(M9.appContext, new ActivityLoadCallback(
					this, callback), 4);
		} else {
			if (needsRefresh()) {
				// A missing or expired token is cleared and a login is requested. Loading then
				// continues straight away without waiting for that login.
				if ((TextUtils.isEmpty(TempManager.getInstance().getHttpToken()))
						|| (isCacheExpired())) {
					TempManager.getInstance().setHttpToken("");
					ContactSyncManager.requestLogin(M9.appContext);
				}
				DataCallback listener = new ProvinceListRequest(this, callback);
				// Province names are fetched only while the static list is null or empty. After
				// that the cached list is passed directly to the next step.
				if ((provinceNames == null) || (provinceNames.size() <= 0)) {
					String url = "http://campaign.example/pe/activity/hot/province/namelist.json";
					new FinalHttp()
							.get(url,
									new ProvinceResponseHandler(this, listener));
				} else {
					listener.onNamesLoaded(provinceNames);
				}
			}
		}
	}

	public final void loadNotices(DataCallback callback) {
		// Refreshes when no notices are cached or the last request was more than 3,600,000 ms (one
		// hour) ago. Otherwise nothing happens and the callback is not called.
		boolean needsRefresh = (noticeList == null) || (noticeList.size() <= 0)
				|| (System.currentTimeMillis() - TempManager.getInstance()
						.getRequestNoticesTime() > 3600000L);
		if (needsRefresh) {
			AccountSetup.getInstance();
			String mobile = AccountSetup.getDefaultAccountUser(M9.appContext);
			String url = "http://campaign.example:8080/peActivity/topNotice/getTopNoticeInfoImp.action?mobileNum="
					+ mobile + "&osType=1";
			new FinalHttp().get(url, new NoticeResponseHandler(this, callback));
		}
	}

	/**
	 * Posts the mobile number, notice id and state. The response is ignored by
	 * EmptyResponseHandler.
	 */
	public final void hideNotice(String tnid, String state) // 隐藏公告栏
	{
		AccountSetup.getInstance();
		String account = AccountSetup.getDefaultAccountUser(M9.appContext);
		FinalHttp client = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("mobileNum", account);
		params.put("tnId", tnid);
		params.put("state", state);
		String baseUrl = "http://campaign.example:8080/peActivity/doNotShow/save.action";//公告栏隐藏
		client.post(baseUrl, params, new EmptyResponseHandler(this));
	}

	public final void sendUsageLog() {
		// The flag is cleared before the request, so each time it is set yields one send whatever
		// the outcome. The time parameter is twelve digits, year through minute.
		if (logPending) {
			logPending = false;
			AccountSetup.getInstance();
			String mobile = AccountSetup.getDefaultAccountUser(M9.appContext);
			String traffic = NetworkUtil.getLogStatus(M9.appContext);
			StatisticsReporter.getInstance();
			String deviceId = StatisticsReporter.getInstallId();
			String time = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
			String baseUrl = "http://logs.example/snxf/sendlog/?numn="
					+ mobile + "&strs=" + traffic + "&did=" + deviceId
					+ "&uidu=" + time;
			new FinalHttp().get(baseUrl, new UsageLogResponseHandler(this));
		}
	}
}
