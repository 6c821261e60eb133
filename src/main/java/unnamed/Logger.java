package unnamed;

import android.util.Log;

/**
 * Named logger of the pe screens: each instance writes to the Android log under its own name,
 * prefixed by the tag that a caller hands in. The static tag fields are an optional global tag
 * that replaces each class's own tag when set; null leaves the class names in place.
 */
public class Logger {
    public static String TAG = null;
    public static String tag = null;
    public static String defaultTag = null;
    public static String globalTag = null;
    public static String contentIdFileName = null;
    public static String name = null;

    private final String loggerName;

    private Logger(String loggerName) {
        this.loggerName = loggerName;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger create(String name) {
        return getLogger(name);
    }

    public static Logger forTag(String name) {
        return getLogger(name);
    }

    private String text(String tag, String msg) {
        return tag == null || tag.equals(loggerName) ? msg : tag + ": " + msg;
    }

    public void debug(String tag, String msg) {
        Log.d(loggerName, text(tag, msg));
    }

    public void info(String tag, String msg) {
        Log.i(loggerName, text(tag, msg));
    }

    public void error(String tag, String msg) {
        Log.e(loggerName, text(tag, msg));
    }
}
