/*
 * Forwards each call to android.util.Log at the matching level, with the tag and throwable
 * unchanged; no state is kept.
 */
package com.huawei.tep.utils;

import android.util.Log;

/**
 * Log facade of the SDK: every level takes a tag and a message, a throwable, or both.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", as in every overload here that
        // takes a message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable t) {
        // Log.w has a tag-and-throwable form, so no message is built here, unlike e.
        Log.w(tag, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // Without a message, the throwable's toString, or "null", serves as the message ahead of
        // its stack trace.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
