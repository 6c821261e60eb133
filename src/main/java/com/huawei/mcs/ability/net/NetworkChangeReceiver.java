/*
 * Relays connectivity and Wi-Fi RSSI broadcasts to the owning NetDetector. A connectivity change
 * counts a network event and forces a full refresh. An RSSI change stores the new Wi-Fi reading,
 * then runs a light check on Wi-Fi or a forced refresh on any other network type.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

/**
 * 网络状态改变广播。
 * 广播首先会通过onReceive的方法，获取网络连接的变化的状态，接着会获取到现在已经连接上的网络，然后调用check函数，接着调用monitor()开始新的探测。
 *
 */
class NetworkChangeReceiver extends BroadcastReceiver
{

	final NetDetector outer;

	NetworkChangeReceiver(NetDetector out)
	{
		super();
		outer=out;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) // 移动、电信、WIFI，切换网络
		{
			outer.eventNetwork++;
			outer.refresh(true);
		}
		else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)) // WIFI信号强度变化
		{
			// The reading is stored before check so that getSignal sees the new RSSI.
			WifiInfo winfo=outer.wifiManager.getConnectionInfo();
			if(winfo!=null) outer.signalWifi=winfo.getRssi();
			outer.eventSignal++;
			// WIFI连接下只做一般检查；其他类型的网络连接，进行全面更新检测。
			if(NetType.WIFI==outer.netType)
				outer.check(false);
			else
			{
				Logger.d("NetDetector", NetUtils.getNetTypeDesc(outer.netType));
				outer.refresh(true);
			}
		}
	}
}
