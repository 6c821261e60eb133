/*
 * Parses the activity endpoint's response, whose "information" and "activity" keys hold JSON array
 * text, into two FileInfo lists. It installs them as ActivityInfoManager's static caches, then
 * calls the listener's onStart.
 */
package com.melteza.managers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melteza.contacts.listener.WebLoadListener;
import com.melteza.managers.c.FileInfo;

import net.tsz.afinal.http.AjaxCallBack;

final class ActivityResponseHandler extends AjaxCallBack {
	private final WebLoadListener callback;
	final ProvinceListRequest request;

	ActivityResponseHandler(ProvinceListRequest request, WebLoadListener callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object t) {
		String str = (String) t;
		ActivityInfoManager manager = this.request.manager;
		try {
			JSONObject json = new JSONObject(str);
			String infoStr = json.getString("information");
			String activityStr = json.getString("activity");
			JSONArray infoArray = new JSONArray(infoStr);
			JSONArray activityArray = new JSONArray(activityStr);
			ArrayList<FileInfo> infoList = new ArrayList<FileInfo>();
			ArrayList<FileInfo> activityList = new ArrayList<FileInfo>();
			// Each entry is parsed in its own try, so a malformed entry is skipped silently and
			// the rest are still kept.
			for (int i = 0; i < infoArray.length(); i++) {
				try {
					ActivityInfoManager.parseActivity(infoArray, infoList, i);
				} catch (Exception e) {
				}
			}
			for (int i = 0; i < activityArray.length(); i++) {
				try {
					ActivityInfoManager.parseActivity(activityArray,
							activityList, i);
				} catch (Exception e) {
				}
			}
			// Both caches are replaced even when the new lists are empty. A top-level
			// JSONException leaves the old caches and skips the listener.
			ActivityInfoManager.activityList = activityList;
			ActivityInfoManager.informationList = infoList;
			if (manager.prefs.getBoolean("first", true)) {
				activityList.size();
				infoList.size();
			}
			// The "first" flag is stored as false after every response that parses.
			manager.prefs.edit().putBoolean("first", false).commit();
			if (this.callback != null) {
				this.callback.onStart();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable e, int i, String strMsg) {
		// Failures are only printed, and the listener is not called.
		System.out.println("requestActivitys--" + strMsg);
	}
}
