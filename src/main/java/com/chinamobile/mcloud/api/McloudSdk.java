/*
 * Acts as the single entry point of the cloud SDK: one lazily created instance builds and
 * configures an McsSdk in init, then hands that same McsSdk to each feature API (auth, conf, file,
 * msg, share, trans). Each feature API is created on its first request and then cached. init must
 * run before check or any feature accessor, because check dereferences mcsSdk and each accessor
 * captures whatever mcsSdk holds at its first call. get and set work on McloudConfig rather than
 * on mcsSdk.
 */
package com.chinamobile.mcloud.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.auth.McloudAuthSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudSdkType;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileSdk;
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.msg.McloudMsgSdk;
import com.chinamobile.mcloud.api.setting.McloudConfApi;
import com.chinamobile.mcloud.api.setting.McloudConfSdk;
import com.chinamobile.mcloud.api.share.McloudShareApi;
import com.chinamobile.mcloud.api.share.McloudShareSdk;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransSdk;
import com.huawei.mcs.McsSdk;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

public class McloudSdk implements McloudApi {
	private static McloudSdk instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns the cached object.
	 */
	public static synchronized McloudSdk getInstance() {
		if (instance == null) {
			instance = new McloudSdk();
		}

		return instance;
	}

	private McloudSdk() {

	}

	@Override
	public boolean check(String key, String value) {
		// mcsSdk stays null until init runs, so calling this before init throws
		// NullPointerException.
		return this.mcsSdk.check(key, value);
	}

	@Override
	public String get(String key) {
		// Reads from McloudConfig, not from mcsSdk, unlike the mcsSdk.set calls made in init.
		return McloudConfig.get(key);
	}

	private McsApi mcsSdk;
	/**
	 * Stays None until the first init, which leaves it as Static.
	 */
	private McloudSdkType sdkType = McloudSdkType.None;
	private McloudSdkListener mcloudSdkListener;

	@Override
	public void init(Context context, McloudSdkListener mcloudSdkListener) {

		// The listener is replaced on every call, while the setup below runs only once.
		this.mcloudSdkListener = mcloudSdkListener;
		// Only the first init builds and configures mcsSdk; later calls skip all of it, including
		// the success event.
		if (this.mcsSdk == null) {
			if (this.mcsSdk == null) {
				sdkType = McloudSdkType.Service;
			}

			if (this.mcsSdk == null) {
				// Nothing was assigned above, so this branch creates the SDK and sdkType ends as
				// Static, overriding the Service value just set.
				this.mcsSdk = new McsSdk();
				sdkType = McloudSdkType.Static;
			}

			if (this.mcsSdk != null) {
				this.mcsSdk.init(context);
				// sdkType is Static at this point, so the shared case body runs; the default
				// branch does nothing.
				switch (sdkType) {
				case Static:
				case Service:
				case Plugin:
					// 设置和阅读配置
					mcsSdk.set("addr_aas", "http://auth.storage.example/");
					mcsSdk.set("addr_aas_https", "https://auth.storage.example/");
					mcsSdk.set("applicationClientType", "414");
					// Unlike the other values, the channel is written straight into McsConfig
					// rather than through mcsSdk.set.
					McsConfig.setString("AppChannel", "10000023");
					try {
						PackageManager pm = context.getPackageManager();
						PackageInfo pinfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
						// PackageInfo.versionCode is an int, so an app whose versionCode is 42
						// sends the string "42".
						String versioncode = String.valueOf(pinfo.versionCode);
						mcsSdk.set("applicationVersion", versioncode);
					} catch (NameNotFoundException e) {
						// A failed lookup only logs a warning; applicationVersion stays unset and
						// setup continues to the success event.
						Logger.w("McloudSdk", e);
					}

					mcsSdk.set("hiCloud_userroot_id", "00019700101000000001");
					mcsSdk.set("hiCloud_Folder_Preset_ID", "00019700101000000001");
					// The listener may be null; when present it receives success with the type
					// Static and no extra data.
					if (this.mcloudSdkListener != null) {
						this.mcloudSdkListener.onMcloudSdkEvent(McloudEvent.success, sdkType, null);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void set(String key, String value) {
		McloudConfig.set(key, value);
	}

	private McloudAuthSdk mcloudAuthSdk;
	private McloudConfSdk mcloudConfSdk;
	private McloudFileSdk mcloudFileSdk;
	private McloudMsgSdk mcloudMsgSdk;
	private McloudShareSdk mcloudShareSdk;
	private McloudTransSdk mcloudTransSdk;

	@Override
	public McloudAuthApi mCloudAuthApi() {
		// Created on first use and cached for good, so the mcsSdk passed here at that moment (null
		// if init has not run) is the one this API keeps.
		if (mcloudAuthSdk == null) {
			mcloudAuthSdk = McloudAuthSdk.getInstance(mcsSdk);
		}

		return mcloudAuthSdk;
	}

	@Override
	public McloudConfApi mCloudConfApi() {
		if (mcloudConfSdk == null) {
			mcloudConfSdk = McloudConfSdk.getInstance(mcsSdk);
		}

		return mcloudConfSdk;
	}

	@Override
	public McloudFileApi mCloudFileApi() {
		if (mcloudFileSdk == null) {
			mcloudFileSdk = McloudFileSdk.getInstance(mcsSdk);
		}

		return mcloudFileSdk;
	}

	@Override
	public McloudMsgApi mCloudMsgApi() {
		if (mcloudMsgSdk == null) {
			mcloudMsgSdk = McloudMsgSdk.getInstance(mcsSdk);
		}

		return mcloudMsgSdk;
	}

	@Override
	public McloudShareApi mCloudShareApi() {
		if (mcloudShareSdk == null) {
			mcloudShareSdk = McloudShareSdk.getInstance(mcsSdk);
		}

		return mcloudShareSdk;
	}

	@Override
	public McloudTransApi mCloudTransApi() {
		// Same lazy creation and caching as the other accessors, sharing the single mcsSdk.
		if (mcloudTransSdk == null) {
			mcloudTransSdk = McloudTransSdk.getInstance(mcsSdk);
		}

		return mcloudTransSdk;
	}
}
