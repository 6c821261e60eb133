package cn.lorronia.tool.networks;

import android.net.Proxy;

/**
 * Finds the proxy of the active network, read from the platform's proxy settings.
 */
public final class NetworkConnectivityHelper {

	/**
	 * mProxy is null when the network connects directly.
	 */
	public static class ProxyBean {
		public String mProxy;
		public int mPort;
	}

	private NetworkConnectivityHelper() {
	}

	@SuppressWarnings("deprecation")
	public static ProxyBean getActiveNetworkProxy() {
		ProxyBean bean = new ProxyBean();
		String host = Proxy.getDefaultHost();
		if (host != null && host.length() > 0) {
			bean.mProxy = host;
			bean.mPort = Proxy.getDefaultPort();
		}
		return bean;
	}
}
