package cn.evledex.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evledex.library.app.ApplicationHolder;

public class TelephoneUtil {

	/**
	 * True when the application context has a connected network.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		Context context = ApplicationHolder.appContext;
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
