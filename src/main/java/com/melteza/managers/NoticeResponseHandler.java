/*
 * Parses the notice endpoint's JSON array into ItemInfo objects, stores them as
 * ActivityInfoManager.noticeList and passes them to the callback. On HTTP failure the callback
 * receives null instead.
 */
package com.melteza.managers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melteza.managers.b.DataCallback;
import com.melteza.managers.c.ItemInfo;

import net.tsz.afinal.http.AjaxCallBack;

final class NoticeResponseHandler extends AjaxCallBack {
	private final DataCallback callback;
	final ActivityInfoManager manager;

	NoticeResponseHandler(ActivityInfoManager manager, DataCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object t) {
		String str = (String) t;
		ActivityInfoManager manager = this.manager;
		// The request time is recorded before parsing, so even a response that fails to parse
		// starts a new one-hour window in loadNotices.
		TempManager.getInstance().setRequestNoticesTime(System.currentTimeMillis());
		try {
			JSONArray jsonArray = new JSONArray(str);
			ArrayList<ItemInfo> ItemInfo = new ArrayList<ItemInfo>();
			// Every key is required. One missing key aborts the whole parse, which keeps the
			// previous cache and skips the callback.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				ItemInfo item = new ItemInfo();
				item.setExtra(json
						.getString("displayType"));
				item.setSummary(json.getString("noticeImg"));
				item.setPath(json.getString("noticeType"));
				item.setName(json.getString("title"));
				item.setTime(json.getString("url"));
				item.setId(json.getString("id"));
				ItemInfo.add(item);
			}
			ActivityInfoManager.noticeList = ItemInfo;
			if (this.callback != null)
				this.callback.onItemsLoaded(ItemInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable e, int i, String strMsg) {
		if (this.callback != null)
			this.callback.onItemsLoaded(null);
	}
}
