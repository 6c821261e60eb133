package com.synolor.email;

import android.app.Application;

public class Email extends Application {
    
    /**
     * These flags are mutable statics shared by the whole process.
     */
    public static boolean DEBUG = false;
    
    public static boolean DEBUG_EXCHANGE = false;
    public static boolean DEBUG_EXCHANGE_VERBOSE = false;
    public static boolean DEBUG_EXCHANGE_FILE = false;
    public static boolean sDebugInhibitGraphicsAcceleration = false;

    /**
     * The visible count grows by VISIBLE_LIMIT_INCREMENT, giving 25, 50, 75 and so on.
     */
    public static final int VISIBLE_LIMIT_DEFAULT = 25;

    public static final int VISIBLE_LIMIT_INCREMENT = 25;

    private static boolean sAccountsChangedNotification = false;

    private static String sMessageDecodeErrorString;

    private static Thread sUiThread;

}
