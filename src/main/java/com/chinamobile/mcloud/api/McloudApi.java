package com.chinamobile.mcloud.api;

import android.content.Context;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.setting.McloudConfApi;
import com.chinamobile.mcloud.api.share.McloudShareApi;
import com.chinamobile.mcloud.api.trans.McloudTransApi;

/**
 * Entry point of the cloud SDK for the app: settings, then one API per area.
 */
public interface McloudApi {

    void init(Context context, McloudSdkListener listener);

    String get(String key);

    void set(String key, String value);

    boolean check(String key, String value);

    McloudAuthApi mCloudAuthApi();

    McloudConfApi mCloudConfApi();

    McloudFileApi mCloudFileApi();

    McloudMsgApi mCloudMsgApi();

    McloudShareApi mCloudShareApi();

    McloudTransApi mCloudTransApi();
}
