package cn.cj.pe.ippush;

import cn.cj.pe.service.PushService;
import cn.cj.recipient.M9;

/**
 * Starts IP push with the settings the push gateway handed out for this device.
 */
public final class IpPushManager {
	private static final IpPushManager instance = new IpPushManager();

	private IpPushManager() {
	}

	public static IpPushManager getInstance() {
		return instance;
	}

	/**
	 * Connects as the client ("user-device") with its validation password to the push server.
	 */
	public void start(String clientId, String validatePassword, String host, int port) {
		IPPushService.getInstance().configure(clientId, validatePassword, host, port);
		PushService.actionStart(M9.app);
	}
}
