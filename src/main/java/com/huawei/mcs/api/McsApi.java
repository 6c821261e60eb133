package com.huawei.mcs.api;

import android.content.Context;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.trans.McsTransApi;

/**
 * Single SDK entry point. Each feature area is reached through one of the accessor methods below.
 */
public interface McsApi {
    /**
     * Interface fields are implicitly public static final, so this string is a compile-time
     * constant inlined into callers. Changing it means recompiling them.
     */
    String API_VERSION = "2.0";

    /**
     * init SDK primary info which never changed
     * @param context 运行环境的 context
     */
    void init(Context context);

    /**
     * get the SDK info by key
     * @param key
     */
    String get(String key);

    /**
     * set the SDK value
     * @param key
     * @param value
     */
    void set(String key, String value);

    /**
     * 功能点权限检查
     * @param pkgId package ID, the application package ID, which is attached
     * @param featureId feature ID, which is the feature ID on HAA
     */
    boolean check(String pkgId, String featureId);

    /**
     * mcs msg api, like: send message, notify message
     */
    McsMsgApi mcsMsgApi();

    /**
     * mcs auth api, like: register, login, logout, checkupdate
     */
    McsAuthApi mcsAuthApi();

    /**
     * mcs file api, like: get dir files, copy file, mkdir
     */
    McsFileApi mcsFileApi();

    /**
     * mcs trans api, like: uppload, download file
     */
    McsTransApi mcsTransApi();

    /**
     * mcs share api, like: create shareLink, delete sharelink
     */
    McsShareApi mcsShareApi();

    /**
     * mcs conf api, like: create group, conference, send sms, voip
     */
    McsConfApi mcsConfApi();

    /**
     * mcs Mcloud api, like: mcloud front-end inter-actions
     */
    McsMcloudApi mcsMcloudApi();

    /**
     * Because it is nested in an interface, this enum is implicitly public and static and needs no
     * McsApi instance.
     */
    enum SdkEvent {
        NOT_FOUND,
        NOT_AVALIABLE,
        NOT_AUTHRIZED,
        NOT_LOGIN,
        TIMEOUT,
        ONLINE;
    }
}
