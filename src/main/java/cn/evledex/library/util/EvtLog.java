package cn.evledex.library.util;

import android.util.Log;

/**
 * Log wrapper of the calendar library. Debug, info and warning lines go out only while
 * IS_DEBUG_LOGGABLE is set, errors only while IS_ERROR_LOGGABLE is set.
 */
public class EvtLog {

	public static boolean IS_DEBUG_LOGGABLE = true;
	public static boolean IS_ERROR_LOGGABLE = true;

	public static void d(String tag, String msg) {
		if (IS_DEBUG_LOGGABLE) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (IS_DEBUG_LOGGABLE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * The class names the caller, so the line reads "Caller: message".
	 */
	public static void i(Class<?> clazz, String tag, String msg) {
		i(tag, clazz.getSimpleName() + ": " + msg);
	}

	public static void w(String tag, String msg) {
		if (IS_DEBUG_LOGGABLE) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, Throwable tr) {
		if (IS_DEBUG_LOGGABLE) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (IS_ERROR_LOGGABLE) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Throwable tr) {
		if (IS_ERROR_LOGGABLE) {
			Log.e(tag, String.valueOf(tr), tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (IS_ERROR_LOGGABLE) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
