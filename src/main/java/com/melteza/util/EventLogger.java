/*
 * Each method formats one line and writes it at info level under one tag. Only logPush changes the
 * message, by adding a prefix.
 */
package com.melteza.util;

import android.util.Log;

/**
 * 登录、推送等流程的事件日志：时间、说明和事件码，写到系统日志。
 */
public final class EventLogger {

	private static final String TAG = "EventLogger";

	private static final EventLogger instance = new EventLogger();

	private EventLogger() {}

	public static EventLogger getInstance() {
		return instance;
	}

	public void log(long time, String message, int code) {
		// The code is printed in hex, so 255 shows as [ff] before the time and the message.
		Log.i(TAG, "[" + Integer.toHexString(code) + "] " + time + " " + message);
	}

	public void logPush(long time, String message, int code) {
		log(time, "push: " + message, code);
	}

	public void logEvent(long time, String message, int code) {
		log(time, message, code);
	}

	public void logStage(long time, String message, int code) {
		log(time, message, code);
	}
}
