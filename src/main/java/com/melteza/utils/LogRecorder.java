/*
 * Eager singleton that passes each login event, with its time and code, straight to EventLogger's
 * shared instance.
 */
package com.melteza.utils;

import com.melteza.util.EventLogger;

/**
 * 登录流程的事件记录，与 EventLogger 写同一份日志
 */
public final class LogRecorder {

	private static final LogRecorder instance = new LogRecorder();

	private LogRecorder() {}

	public static LogRecorder getInstance() {
		return instance;
	}

	public void record(long time, String message, int code) {
		EventLogger.getInstance().log(time, message, code);
	}
}
