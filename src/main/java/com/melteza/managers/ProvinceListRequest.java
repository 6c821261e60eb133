/*
 * Second step in loading activities: it receives the province list and chooses the activity URL.
 * If the list contains the default account user's string, a fixed JSON file is used. Otherwise the
 * per-number action with mobileNum and osType=1 is used. The chosen URL is fetched with
 * ActivityResponseHandler.
 */
package com.melteza.managers;

import java.util.ArrayList;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.listener.WebLoadListener;
import com.melteza.managers.b.EmptyDataCallback;

import net.tsz.afinal.FinalHttp;

final class ProvinceListRequest extends EmptyDataCallback {
	private final WebLoadListener callback;
	final ActivityInfoManager manager;

	ProvinceListRequest(ActivityInfoManager manager, WebLoadListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onNamesLoaded(ArrayList<String> list) {
		AccountSetup.getInstance();
		String account = AccountSetup.getDefaultAccountUser(M9.appContext);
		String baseUrl = "http://campaign.example/pe/activity/hot/province/acttest.json";
		// A null list, as passed when the province request failed with nothing cached, also leads
		// to the per-number endpoint.
		if ((list == null) || (!list.contains(account))) {
			AccountSetup.getInstance();
			account = AccountSetup.getDefaultAccountUser(M9.appContext);
			baseUrl = "http://campaign.example:8080/peActivity/activityImp/findActivityListInfo.action?mobileNum="
					+ account + "&osType=1";//活动接口列表
		}
		new FinalHttp().get(baseUrl,
				new ActivityResponseHandler(this, callback));
	}
}
