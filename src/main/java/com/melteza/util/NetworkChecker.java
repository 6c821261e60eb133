/*
 * getNetworkType classifies the active connection by calling NetworkUtil.activeNetwork on each
 * call. The three boolean checks all delegate to NetworkUtil.isNetworkAvailable.
 */
package com.melteza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 是否联网，以及连着哪一类网络
 */
public final class NetworkChecker {

	/** getNetworkType 的取值，也是按网络分类统计流量的下标 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;

	private NetworkChecker() {}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = NetworkUtil.activeNetwork(context);
		// No active network, or one that is not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		// Mobile connections are sorted by subtype. Any subtype not listed here, unknown included,
		// falls through to TYPE_3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return TYPE_4G;
		default:
			return TYPE_3G;
		}
	}
}
