package com.melteza.managers;

/**
 * Tells the notice server what the user did with a notice: state "1" opened it, "2" closed it.
 */
public final class NoticeClickReporter {
	private static NoticeClickReporter instance;

	public static synchronized NoticeClickReporter getInstance() {
		if (instance == null) {
			instance = new NoticeClickReporter();
		}
		return instance;
	}

	public void report(String noticeId, String state) {
		ActivityInfoManager.getInstance().hideNotice(noticeId, state);
	}
}
