/*
 * First step in loading activities: it reads the province response as a JSON array of strings,
 * appends them to the static provinceNames and hands that list to the callback. On failure the
 * callback receives whatever list is cached, possibly null, so the chain still continues.
 */
package com.melteza.managers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.melteza.managers.b.DataCallback;

import net.tsz.afinal.http.AjaxCallBack;

final class ProvinceResponseHandler extends AjaxCallBack {
	private final DataCallback callback;
	final ActivityInfoManager manager;

	ProvinceResponseHandler(ActivityInfoManager manager, DataCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object t) {
		String str = (String) t;
		try {
			JSONArray jsonArray = new JSONArray(str);
			// Names are appended, not replaced. The list is created only for a non-empty array, so
			// an empty response leaves it null and the next load requests it again.
			for (int i = 0; i < jsonArray.length(); i++) {
				if (ActivityInfoManager.provinceNames == null) {
					ActivityInfoManager.provinceNames = new ArrayList();
				}
				ActivityInfoManager.provinceNames.add(jsonArray
						.getString(i));
			}
			if (this.callback != null)
				this.callback
						.onNamesLoaded(ActivityInfoManager.provinceNames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable e, int i, String strMsg) {
		if (this.callback != null)
			this.callback.onNamesLoaded(ActivityInfoManager.provinceNames);
	}
}
