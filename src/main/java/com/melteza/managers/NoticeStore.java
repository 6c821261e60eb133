package com.melteza.managers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Remembers that an account closed the notice bar, and on which day.
 */
public final class NoticeStore {
	private static NoticeStore instance;

	public static synchronized NoticeStore getInstance() {
		if (instance == null) {
			instance = new NoticeStore();
		}
		return instance;
	}

	public void markClosed(String account) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		TempManager.getInstance().setShowNoticesDay(account + "," + day);
	}
}
