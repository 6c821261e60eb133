package cn.cj.pe.bind;

import cn.cj.pe.ippush.IPPushService;

/**
 * At logout: unbinds the user's device from push. The push gateway cannot be reached by this
 * build, so unbinding ends the push connection and forgets its settings.
 */
public final class UnbindTask extends BackgroundTask {
	public UnbindTask(String loginName) {
	}

	@Override
	public void doWork() {
		IPPushService.getInstance().stopPush();
	}
}
