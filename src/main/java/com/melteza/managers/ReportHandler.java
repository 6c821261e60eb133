/*
 * Runs queued statistics requests on the main thread: what 1 sends install, 2 login and 3 upgrade
 * statistics.
 */
package com.melteza.managers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReportHandler extends Handler {

	private final StatisticsReporter manager;
	ReportHandler(StatisticsReporter manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1://安装上传
			manager.sendInstallStatistics();
			break;
		case 2://登录上传
			int requestCode = -1;
			// A message without an Integer obj, such as one from sendEmptyMessage, fails the
			// unboxing here, so the code stays -1.
			try { requestCode = (Integer) msg.obj; } catch (Exception e) {}
			manager.sendLoginStatistics(requestCode);
			break;
		case 3://升级上传
			manager.sendUpgradeStatistics();
			break;
		default:
			break;
		}
	}
}
