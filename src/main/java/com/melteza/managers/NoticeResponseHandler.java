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
	public final void onSuccess(Object paramObject) {
		String str = (String) paramObject;
		ActivityInfoManager manager = this.manager;
		TempManager.getInstance().setRequestNoticesTime(System.currentTimeMillis());
		try {
			JSONArray localJSONArray = new JSONArray(str);
			ArrayList<ItemInfo> ItemInfo = new ArrayList<ItemInfo>();
			for (int i = 0; i < localJSONArray.length(); i++) {
				JSONObject localJSONObject = localJSONArray.getJSONObject(i);
				ItemInfo localItemInfo = new ItemInfo();
				localItemInfo.setExtra(localJSONObject
						.getString("displayType"));
				localItemInfo.setSummary(localJSONObject.getString("noticeImg"));
				localItemInfo.setPath(localJSONObject.getString("noticeType"));
				localItemInfo.setName(localJSONObject.getString("title"));
				localItemInfo.setTime(localJSONObject.getString("url"));
				localItemInfo.setId(localJSONObject.getString("id"));
				ItemInfo.add(localItemInfo);
			}
			ActivityInfoManager.noticeList = ItemInfo;
			if (this.callback != null)
				this.callback.onItemsLoaded(ItemInfo);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable e, int i, String strMsg) {
		if (this.callback != null)
			this.callback.onItemsLoaded(null);
	}
}
