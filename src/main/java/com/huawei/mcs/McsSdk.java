/*
 * Single entry point implementing McsApi. init sets up the runtime and then the configuration from
 * the app context, and get and set pass straight through to McsConfig. Each service accessor
 * builds a new SDK object on every call, so repeated calls return distinct instances.
 */
package com.huawei.mcs;

import android.content.Context;

import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.auth.sdk.McsAuthSdk;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.sdk.McsFileSdk;
import com.huawei.mcs.cloud.msg.sdk.McsMsgSdk;
import com.huawei.mcs.cloud.setting.sdk.McsConfSdk;
import com.huawei.mcs.cloud.share.sdk.McsShareSdk;
import com.huawei.mcs.cloud.trans.sdk.McsTransSdk;
import com.huawei.mcs.custom.mCloudAuth.sdk.McsMcloudSdk;

public class McsSdk implements McsApi {

	@Override
	public boolean check(String itf, String method) {
		// Always reports false, whatever interface and method are named.
		return false;
	}

	@Override
	public String get(String name) {
		return McsConfig.get(name);
	}

	@Override
	public void init(Context context) {
		McsRuntime.init(context);
		McsConfig.init(context);
	}

	@Override
	public McsAuthApi mcsAuthApi() {
		// Returns a new McsAuthSdk per call, and the other accessors below follow the same pattern
		// for their own service areas.
		return new McsAuthSdk();
	}

	@Override
	public McsConfApi mcsConfApi() {
		return new McsConfSdk();
	}

	@Override
	public McsFileApi mcsFileApi() {
		return new McsFileSdk();
	}

	@Override
	public McsMcloudApi mcsMcloudApi() {
		return new McsMcloudSdk();
	}

	@Override
	public McsMsgApi mcsMsgApi() {
		return new McsMsgSdk();
	}

	@Override
	public McsShareApi mcsShareApi() {
		return new McsShareSdk();
	}

	@Override
	public McsTransApi mcsTransApi() {
		return new McsTransSdk();
	}

	@Override
	public void set(String name, String value) {
		McsConfig.set(name, value);
	}

}
