/*
 * Gives the rest of the API a static front over McsConfig. Every method passes its arguments
 * unchanged to the McsConfig method of the same name and returns that method's result as is. The
 * class has no fields besides its string key names, so all stored values, and any required call
 * order such as init before reads, belong to McsConfig.
 */
package com.chinamobile.mcloud.api.base;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;

import java.util.Map;

public class McloudConfig {
    /**
     * Key names for per-user values; nothing in this class uses them itself, so callers pass them
     * to the getters and setters below.
     */
    public static final String USER_TOKEN = "user_token";
    public static final String USER_TOKEN_EXPIRE = "user_token_expire";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_PASS_SHA = "user_pass_sha";
    public static final String USER_SYSID = "user_sysid";
    public static final String USER_PINTYPE = "user_pintype";
    public static final String USER_SECURE1 = "user_secure1";
    public static final String USER_SECURE2 = "user_secure2";
    public static final String USER_AUTHOR_KEY = "user_author_key";
    public static final String USER_LOGIN_ID = "user_loginid";
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";

    public static void init(final Context context)
    {
        McsConfig.init(context);
    }

    public static Map<String, String> getServInfo()
    {
        return McsConfig.getServInfo();
    }

    public static Map<String, String> getExtInfo()
    {
        return McsConfig.getExtInfo();
    }

    public static void setString(String key, String value)
    {
        McsConfig.setString(key, value);
    }

    public static void setInt(String key, int value)
    {
        McsConfig.setInt(key, value);
    }
    public static void setBoolean(String key, boolean value)
    {
        McsConfig.setBoolean(key, value);
    }

    /**
     * Stores any object type; the matching read is getObject, since get returns only a String.
     */
    public static void set(String key, Object value)
    {
        McsConfig.set(key, value);
    }

    public static void remove(String key)
    {
        McsConfig.remove(key);
    }

    public static void setDynamicConfig(String key, String value)
    {
        McsConfig.setDynamicConfig(key, value);
    }
    public static String get(String key)
    {
        return McsConfig.get(key);
    }

    /**
     * defaultValue is handed to McsConfig, which decides when it is returned instead of a stored
     * value.
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        return McsConfig.getBoolean(key, defaultValue);
    }
    public static Object getObject(String key)
    {
        return McsConfig.getObject(key);
    }

    public static void setContext(Context context)
    {
        McsConfig.setContext(context);
    }
    public static Context getContext()
    {
        return McsConfig.getContext();

    }

    /**
     * Hands the whole map to McsConfig in one call rather than one setString per entry.
     */
    public static void save(Map<String, String> map){
        McsConfig.save(map);
    }
}
