/*
 * Maps each getter to one private SharedPreferences file by a fixed name, and returns null for a
 * null context instead of calling into it. Callers that use the same getter share data.
 * getCommonPrefs and getPrefs open different files even though both are described as the common
 * preferences.
 */
package com.melteza.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreferences的帮助方法，通过不同的文件名来获取各种SharedPreferences的实例对象
 * 
 */
public final class PrefsHelper {

    /** 获取常规SharedPreferences */
    public static SharedPreferences getCommonPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    /** 获取dPt的SharedPreferences */
    public static SharedPreferences getDptPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("dPt", Context.MODE_PRIVATE);
    }

    /** 获取登陆界面SharedPreferences */
    public static SharedPreferences getLoginPhonePrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("login_phoneNumbers", Context.MODE_PRIVATE);
    }

    /** 获取APP推荐SharedPreferences */
    public static SharedPreferences getAppRecommendPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("app_recommend_json", Context.MODE_PRIVATE);
    }

    /** 获取initDischargeDatabase的SharedPreferences */
    public static SharedPreferences getDischargePrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("initDischargeDatabase",
                Context.MODE_PRIVATE);
    }

    /** 获取常规SharedPreferences */
    public static SharedPreferences getPrefs(Context context) {
        // Opens the "prefs" file that DropboxManager reads and writes for ACCESS_KEY and
        // ACCESS_SECRET. DropboxManager.clearTokens wipes this whole file.
        return context == null ? null : context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** 获取conduct的SharedPreferences */
    public static SharedPreferences getConductPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("conduct", Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences getErrorLogPrefs(Context context){
        return context == null ? null : context.getSharedPreferences("sendErrorLog", Context.MODE_PRIVATE);
    }
}
