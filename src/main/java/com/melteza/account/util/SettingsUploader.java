package com.melteza.account.util;

import android.text.TextUtils;

import com.melteza.http.HttpRequest2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Saves an account's settings string on the settings service, under the user's mobile number, on
 * a background thread. The listener hears onSuccess with the reply when the service answers
 * result 0, else onFailure.
 */
public final class SettingsUploader {

	private static final String URL = "https://stats.example/peStatistics/clientInterface/user/settings/save";

	private static final SettingsUploader instance = new SettingsUploader();

	private SettingsUploader() {}

	public static SettingsUploader getInstance() {
		return instance;
	}

	public void upload(final String mobileNum, final String settings, final ContactSyncListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					HashMap<String, String> fields = new HashMap<String, String>();
					fields.put("mobileNum", mobileNum);
					fields.put("settingString", settings);
					reply = HttpRequest2.post(URL).readTimeout(20000).connectTimeout(20000)
							.form(fields, "utf-8").body();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isSuccess(reply)) {
					listener.onSuccess(reply);
				} else {
					listener.onFailure();
				}
			}
		}).start();
	}

	private static boolean isSuccess(String reply) {
		if (TextUtils.isEmpty(reply)) {
			return false;
		}
		try {
			return new JSONObject(reply).optInt("result", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
