/*
 * Forwards to AppLockManager: getInstance returns AppLockManager.getInstance(), and setSkipLock
 * sets its attachment-view-open flag.
 */
package com.melteza.protect;

/**
 * 应用锁，即 AppLockManager：离开应用去打电话、看附件时，回来不再要求解锁
 */
public final class ProtectManager {

	private ProtectManager() {}

	public static AppLockManager getInstance() {
		return AppLockManager.getInstance();
	}

	public static void setSkipLock(boolean skip) {
		AppLockManager.setAttachmentViewOpen(skip);
	}
}
