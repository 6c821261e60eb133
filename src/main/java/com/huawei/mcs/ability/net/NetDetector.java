/*
 * Watches the active network and its signal, probes the link with background threads and hands a
 * NetInfo snapshot to a NetMonitorCallback. start() gets the system services, registers the
 * receiver and signal listener, then calls refresh(true). That runs check, which maps the
 * connection to NetType/NetSubType, updates netInfo and, on a change or when forced, cancels
 * probes and launches a NetSniffer via monitor. A sniffer Success starts a NetPing, and both
 * threads call back here to update netInfo and go through report, which applies NetParam's report
 * mode. stop() cancels threads, unregisters listeners, resets state and sends one final forced
 * report.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

public class NetDetector
	implements NetPing.NetPingCallback, NetSniffer.NetSnifferCallback
{
	private static final String TAG="NetDetector";
	
	protected Context appContext; // 应用程序环境（需要外部传入）
	protected TelephonyManager telephonyManager; // 网络电话服务对象（内部生成）
	protected ConnectivityManager connectivityManager; // 网络链接服务对象（内部生成）
	protected WifiManager wifiManager; // WIFI管理器（内部生成）
	protected BroadcastReceiver broadcastReceiver; // 网络状态改变监听器（内部生成）
	protected PhoneStateListener phoneStateListener; // 电话状态改变监听器（内部生成）
	protected NetInfo netInfo; // 当前网络信息（内部生成）
	protected NetSniffer netSniffer; // 网络监测（内部生成）
	protected NetPing netPing; // 网络连通性测试（内部生成）
	protected NetMonitorCallback netCallback; // 网络状态改变回调（需要外部传入）
	
	// 网络传输类型
	NetConstant.NetType netType;
	// 网络传输子类型
	private NetConstant.NetSubType netSubType;
	// GSM模式下信号强度
	int signalGsm;
	// CDMA模式下信号强度
	int signalCdma;
	// EVDO模式下信号强度
	int signalEvdo;
	// WIFI模式下信号强度
	int signalWifi;
	// 网络ID，主要用于WIFI模式
	private int netID;
	
	/**
	 * Sniffer Progress callbacks since the last reset; monitor(true) and stop zero it, and it is
	 * passed to NetParam.getSnifferDelay to choose the wait before the next probe.
	 */
	private int snifferCount;
	/**
	 * Progress callbacks whose sniffer latency was negative since the last reset; once it exceeds
	 * 1, quality is forced to 100% loss.
	 */
	private int snifferFailed;
	
	/**
	 * Incremented by NetworkChangeReceiver on each connectivity broadcast and only read back by
	 * getStatics.
	 */
	int eventNetwork;
	/**
	 * Incremented both by the receiver on Wi-Fi RSSI broadcasts and by SignalStrengthListener on
	 * cellular signal changes.
	 */
	int eventSignal;
	
	/**
	 * Lifetime count of sniffer Progress callbacks; unlike snifferCount, neither monitor nor stop
	 * resets it.
	 */
	private int snifferTotal;
	/**
	 * Packets counted so far by the ping in progress; when that ping ends with Success or Cancel
	 * it is folded into pingTotal and zeroed, so pingTotal+pingCurrent is the running total.
	 */
	private int pingCurrent;
	private int pingTotal;
	
	/**
	 * Set by refresh so that the next report(requireReport) at the end of a check or probe pass
	 * forces a callback; report(true) clears it again.
	 */
	private boolean requireReport;
	
	/**
	 * Every field is reset first; the context and callback are kept only when both are non-null,
	 * otherwise appContext and netCallback stay null, so start() returns false and check, monitor
	 * and startPing do nothing.
	 */
	public NetDetector(Context context, NetMonitorCallback callback)
	{
		appContext=null;
		telephonyManager=null;
		connectivityManager=null;
		broadcastReceiver=null;
		netInfo=null;
		netSniffer=null;
		netPing=null;
		netCallback=null;
		
		netType=NetType.None;
		netSubType=NetSubType.Unknow;
		signalGsm=-100000;
		signalCdma=-100000;
		signalEvdo=-100000;
		signalWifi=-100000;
		netID=-1;
		snifferCount=0;
		snifferFailed=0;
		eventNetwork=0;
		eventSignal=0;
		snifferTotal=0;
		pingCurrent=0;
		pingTotal=0;
		requireReport=false;
		
		if(context!=null&&callback!=null)
		{
			appContext=context;
			netCallback=callback;
			netInfo=new NetInfo();
			netPing=null;
			netSniffer=null;
		}
	}
	
	/**
	 * 并发线程控制，取消当前正在持续探测的线程
	 */
	public void cancel()
	{
		// Both references are dropped even when the thread has already ended, so any later
		// callback from that thread fails the identity test in netPingCallback or
		// netSnifferCallback and is ignored.
		if(netSniffer!=null)
		{
			if(netSniffer.isAlive()) netSniffer.cancel(); // 如线程未结束强行终止
			netSniffer=null; // 置空线程引用对象
		}
		if(netPing!=null)
		{
			if(netPing.isAlive()) netPing.cancel(); // 如线程未结束强行终止
			netPing=null; // 置空线程引用对象
		}
	}
	
	/**
	 * 核心检查对象，检查当前网络类型及子类型，以便于获取信号强度。
	 * 如网络发生变化或强制检查，则重新启动网络监控。
	 */
	public void check(boolean force)
	{
		// connectivityManager is only set in start(), so a check before start does nothing.
		if(netCallback!=null&&connectivityManager!=null)
		{
			if(netInfo==null) netInfo=new NetInfo();
			
			// 检查网络链接类型
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network gives None/Unknow, which later cancels any running probes.
			if(info!=null)
			{
				netType=convertNetType(info.getType());
				netSubType=convertNetSubType(info.getSubtype());
				
				Logger.d(TAG, "Check: "+NetUtils.getNetTypeDesc(netType)+" "+NetUtils.getNetSubTypeDesc(netSubType));
			}
			else
			{
				netType=NetType.None;
				netSubType=NetSubType.Unknow;
			}
			
			// WIFI状态下获取网络标识
			if(NetType.WIFI==netType)
			{
				// Wi-Fi RSSI is read directly here; cellular readings come only from the fields
				// SignalStrengthListener writes.
				WifiInfo winfo=wifiManager.getConnectionInfo();
				if(winfo!=null)
				{
					signalWifi=winfo.getRssi();
					netID=winfo.getNetworkId();
				}
			}
			else netID=-1;
			
			// 实时更新监控网络信息对象
			boolean changed = netInfo.updateNetInfo(netType, netSubType, netID, getSignal(netType, netSubType));
			
			// 如网络类型或信号（WiFi信号强度）发生变化，暂停逻辑检测过程
			if(changed||force) cancel();
			else
			{
				// Losing the network cancels probes even when nothing changed. With no change and
				// a live network, running probes are left alone and the call ends in
				// report(requireReport). With force or a change on a live network, probes are
				// cancelled and monitor(true) starts a fresh sniffer with zeroed counters.
				if(netType==NetType.None) cancel();
			}
			// 如果网络有效，则启动网络监控
			if(netType!=NetType.None&&(changed||force)) monitor(true);
			else report(requireReport);
		}
	}
	
	/**
	 * 1xRTT and CDMA both become CDMA, and EVDO_0 and EVDO_A both become EVDO. Any other code,
	 * such as NETWORK_TYPE_LTE, becomes Unknow, for which getSignal returns -100000.
	 */
	protected NetSubType convertNetSubType(int type)
	{
		NetSubType subType = NetSubType.Unknow;
		switch(type)
		{
		case TelephonyManager.NETWORK_TYPE_1xRTT: subType=NetSubType.CDMA; break;
		case TelephonyManager.NETWORK_TYPE_CDMA: subType=NetSubType.CDMA; break;
		case TelephonyManager.NETWORK_TYPE_EDGE: subType=NetSubType.EDGE; break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0: subType=NetSubType.EVDO; break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A: subType=NetSubType.EVDO; break;
		case TelephonyManager.NETWORK_TYPE_GPRS: subType=NetSubType.GPRS; break;
		case TelephonyManager.NETWORK_TYPE_HSDPA: subType=NetSubType.HSDPA; break;
		case TelephonyManager.NETWORK_TYPE_HSPA: subType=NetSubType.HSPA; break;
		case TelephonyManager.NETWORK_TYPE_HSUPA: subType=NetSubType.HSUPA; break;
		case TelephonyManager.NETWORK_TYPE_UMTS: subType=NetSubType.UMTS; break;
		default: subType=NetSubType.Unknow; break;
		}
		return subType;
	}
	
	/**
	 * All mobile variants and WiMAX fold into Mobile; any unlisted type becomes Other, which
	 * getSignal does not cover and so yields -100000.
	 */
	protected NetType convertNetType(int type)
	{
		NetType netType = NetType.Other;
		switch(type)
		{
		case ConnectivityManager.TYPE_BLUETOOTH: netType=NetType.Bluetooth; break;
		case ConnectivityManager.TYPE_DUMMY: netType=NetType.Virtual; break;
		case ConnectivityManager.TYPE_ETHERNET: netType=NetType.Ether; break;
		case ConnectivityManager.TYPE_MOBILE: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_MOBILE_DUN: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_MOBILE_HIPRI: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_MOBILE_MMS: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_MOBILE_SUPL: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_WIMAX: netType=NetType.Mobile; break;
		case ConnectivityManager.TYPE_WIFI: netType=NetType.WIFI; break;
		default: netType=NetType.Other; break;
		}
		return netType;
	}
	
	/**
	 * 获取上次网络状态信息
	 * @return
	 */
	public NetInfo getLast()
	{
		// Returns the same instance the detector keeps updating, not a copy.
		return netInfo;
	}
	
	/**
	 * 获取当前检测到的网络基本信息，对应于NetInfo对象的基本信息
	 * @return
	 */
	public String getResult()
	{
		String result="";
		result+="----"+DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis())+"----\n";
		if(netInfo!=null)
		{
			result+="NetType: "+NetUtils.getNetTypeDesc(netInfo.netType)+"\n";
			result+="NetSubType: "+NetUtils.getNetSubTypeDesc(netInfo.netSubType)+"\n";
			result+="NetState: "+NetUtils.getNetStateDesc(netInfo.netState)+"\n";
			result+="NetSignal: "+NetUtils.getNetSignalDesc(netInfo.netSignal)+"\n";
			result+="NetQuality: "+NetUtils.getNetQualityDesc(netInfo.netQuality)+"\n";
			result+="NetDither: "+NetUtils.getNetDitherDesc(netInfo.netDither)+"\n";
		}
		return result;
	}
	
	/**
	 * Chooses the stored reading that matches the connection. For example, Mobile/HSPA returns
	 * signalGsm and Mobile/EVDO returns signalEvdo, while Bluetooth, Other or Mobile/Unknow keep
	 * the -100000 default.
	 */
	protected int getSignal(NetType netType, NetSubType netSubType)
	{
		int signal=-100000;
		if(NetType.WIFI==netType) // WIFI
		{
			signal=signalWifi;
		}
		else if(NetType.Mobile==netType)
		{
			if(NetSubType.CDMA==netSubType) // CDMA/1XRTT
				signal=signalCdma;
			else if(NetSubType.EVDO==netSubType) // EVDO
				signal=signalEvdo;				
			else if(NetSubType.GPRS==netSubType || // GPRS
				NetSubType.EDGE==netSubType || // EDGE
				NetSubType.HSDPA==netSubType || // HSDPA
				NetSubType.HSPA==netSubType || // HSPA
				NetSubType.HSUPA==netSubType || // HSUPA
				NetSubType.UMTS==netSubType) // UMTS
				signal=signalGsm;
			else if(NetSubType.Unknow==netSubType)
			{
				;
			}
		}
		return signal;
	}
	
	/**
	 * 获取当前检测到的网络统计信息
	 * @return
	 */
	public String getStatics()
	{
		String sts="";
		sts+="Total Network Changed: "+eventNetwork+" times\n";
		sts+="Total Signal Changed: "+eventSignal+" times\n";
		sts+="Total Sniffer: "+snifferTotal+" times\n";
		// Adds the packets of the ping still running to the total of finished pings.
		sts+="Total Ping Send: "+(pingTotal+pingCurrent)+" times\n";
		sts+="\n";
		if(netInfo!=null)
		{
			sts+="Total Reported: "+netInfo.reportCount+" times\n";
			sts+="Current Signal : "+netInfo.signalDbm+" dbm\n";
			// Remaining probes are snifferMax minus snifferCount, as last set by updateSniffer.
			sts+="Current Sniffer: "+netInfo.snifferCount+", left: "+(netInfo.snifferMax-netInfo.snifferCount)+", next wait: "+netInfo.snifferWait+" ms\n";
			sts+="\n";
		}
		if(netSniffer!=null)
		{
			if(NetModel.Tcp==netSniffer.model)
			{
				sts+="The tcp sniffer is running...";
				sts+=netSniffer.snifferAddr+netSniffer.snifferPort+"\n";
			}
			else if(NetModel.Icmp==netSniffer.model)
			{
				sts+="The sniffer is running...";
				sts+=netSniffer.snifferAddr+"\n";
			}
			else if(NetModel.Http==netSniffer.model)
			{
				sts+="The http sniffer is running...";
				sts+=netSniffer.snifferAddr+"\n";
			}
			else if(NetModel.System==netSniffer.model)
			{
				sts+="The reachable sniffer is running...";
				sts+=netSniffer.snifferAddr+"\n";
			}
			else if(NetModel.Dummy==netSniffer.model)
			{
				sts+="Waitting...\n";
			}
			else
			{
				sts+="other...\n";
			}
		}
		if(netPing!=null)
		{
			if(NetModel.Tcp==netPing.model)
			{
				sts+="The tcp sim ping is running...";
				sts+=netPing.pingAddr+"\n";
			}
			else if(NetModel.Icmp==netPing.model)
			{
				sts+="The ping is running... ";
				sts+=netPing.pingAddr+" for ";
				// Total packets is cycles × threads per cycle × packets per thread; for example, 2
				// cycles of 3 threads sending 5 packets each gives 30.
				sts+=(netPing.pingCycles*netPing.pingThreadsPerCycle*netPing.pingPacketsPerThread)+" times\n";
			}
			else if(NetModel.Http==netPing.model)
			{
				sts+="The http sim ping is running...";
				sts+=netPing.pingAddr+"\n";
			}
			else if(NetModel.System==netPing.model)
			{
				sts+="The reachable ping is running...";
				sts+=netPing.pingAddr+"\n";
			}
			else if(NetModel.Dummy==netPing.model)
			{
				sts+="Waitting...\n";
			}
			else
			{
				sts+="other...\n";
			}
		}
		// Delay figures are printed only when loss is below 100%.
		if(netInfo!=null&&netInfo.pingCount>0)
		{
			sts+="try: "+netInfo.pingCount+" pings.\n";
			sts+="lost: "+netInfo.pingLost+"%\n";
			if(netInfo.pingLost<100)
			{
				sts+="tmin: "+netInfo.pingMin+"ms\n";
				sts+="tavg: "+netInfo.pingAvg+"ms\n";
				sts+="tmax: "+netInfo.pingMax+"ms\n";
			}
		}
		return sts;
	}
	
	protected NetPing initPing()
	{
		// Model, address and port come from global NetParam settings, while timeout, counts and
		// interval depend on the current netType/netSubType, so a ping built after a network
		// change uses that network's profile. The thread is returned unstarted.
		NetPing cachePing = new NetPing(NetParam.getPingModel(), this);
		cachePing.pingAddr=NetParam.getPingAddr();
		cachePing.pingPort=NetParam.getPingPort();
		cachePing.pingTimeout=NetParam.getTimeout(netType, netSubType);
		cachePing.pingCycles=NetParam.getPingCycles(netType, netSubType);
		cachePing.pingThreadsPerCycle=NetParam.getPingThreadsPerCycle(netType, netSubType);
		cachePing.pingPacketsPerThread=NetParam.getPingPacketsPerThread(netType, netSubType);
		cachePing.pingIntervalPerPacket=NetParam.getPingPacketInterval(netType, netSubType);
		return cachePing;
	}
	
	protected NetSniffer initSniffer()
	{
		// The sniffer's snifferCount field holds the retry count from NetParam; netSnifferCallback
		// later passes it to updateSniffer as the maximum number of probes.
		NetSniffer cacheSniffer = new NetSniffer(NetParam.getSnifferModel(), this);
		cacheSniffer.snifferAddr = NetParam.getSnifferAddr();
		cacheSniffer.snifferPort = NetParam.getSnifferPort();
		cacheSniffer.snifferTimeout = NetParam.getTimeout(netType, netSubType);
		cacheSniffer.snifferCount = NetParam.getSnifferRetry(netType, netSubType);
		return cacheSniffer;
	}
	
	/**
	 * 执行持续监控，启用后台线程，完成网络侦听。
	 */
	public void monitor(boolean reset)
	{
		// Ping callbacks call this with reset=false, so they never disturb a sniffer that is still
		// alive; check calls it with reset=true, which zeroes the counters and replaces any live
		// sniffer.
		if(netCallback!=null)
		{
			// 重置计数器
			if(reset)
			{
				snifferCount=0;
				snifferFailed=0;
			}
			
			// 如果探测线程正在运行且不要求重置，则直接跳过，等待线程回调
			if(netSniffer!=null&&netSniffer.isAlive())
			{
				if(!reset) return;
				// interrupt() wakes the thread if it is blocked in sleep or wait, then cancel() is
				// called on it before a replacement is built.
				netSniffer.interrupt();
				netSniffer.cancel();
			}
			netSniffer=initSniffer();
			netSniffer.start();
		}
	}
	
	@Override
	public int netPingCallback(Object oPing, NetAction action)
	{
		// Callbacks from a ping that cancel() or stop() has already dropped are ignored here.
		if(oPing==netPing)
		{
			NetPing ping=(NetPing)oPing;
			boolean changed=false;
			if(NetAction.Success==action)
			{
				// Success and Cancel are handled the same way. The packet count is folded into
				// pingTotal and quality is updated. If quality changed, sniffing restarts without
				// a reset. Then the reference is cleared and any pending report is forced.
				pingTotal+=ping.pingCountTotal;
				pingCurrent=0;
				changed |= netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				// 网络质量变化时重新启动网络探测
				if(changed) monitor(false);
				netPing=null;
				report(requireReport);
			}
			else if(NetAction.Cancel==action)
			{
				pingTotal+=ping.pingCountTotal;
				pingCurrent=0;
				changed |= netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				if(changed) monitor(false);
				netPing=null;
				report(requireReport);
			}
			else if(NetAction.Progress==action)
			{
				// 进度更新
				pingCurrent=ping.pingCountTotal;
				// Progress only refreshes netInfo; report(false) leaves the decision to NetParam's
				// report mode and keeps requireReport pending for the final result.
				netInfo.updateQuality(ping.pingCountTotal, ping.pingLostRate, ping.pingDelayAvg, ping.pingDelayMax, ping.pingDelayMin);
				report(false);
			}
			else if(NetAction.Fail==action)
			{
				// A failed ping leaves quality untouched and restarts sniffing through
				// monitor(false).
				netPing=null;
				// 重新启动网络探测
				monitor(false);
				report(requireReport);
			}
		}
		return 0;
	}
	
	@Override
	public int netSnifferCallback(Object oSniffer, NetAction action)
	{
		// The returned value is the NetParam.getSnifferDelay result for a Progress callback, and 0
		// for any other action or for a stale sniffer.
		int snifferWait=0;
		if(netSniffer==oSniffer)
		{
			if(NetAction.Progress==action)
			{
				snifferCount++;
				snifferTotal++;
				// A negative latency counts as a failed probe.
				if(((NetSniffer)oSniffer).latency<0) snifferFailed++;
				snifferWait=NetParam.getSnifferDelay(netType, netSubType, snifferCount);
				netInfo.updateSniffer(snifferCount, snifferWait, ((NetSniffer)oSniffer).snifferCount);
				// Example: the first failed probe makes snifferFailed 1 and only calls
				// report(false). The second makes it 2, sets quality to 2 packets at 100% loss and
				// forces any pending report.
				if(snifferFailed>1) // 如果至少两次探测失败
				{
					netInfo.updateQuality(snifferFailed, 100, 0, 0, 0);
					report(requireReport);
				}
				else report(false);
			}
			else if(NetAction.Success==action)
			{
				// The sniffer reference is cleared before startPing, so getStatics then shows only
				// the ping as running.
				netSniffer=null;
				report(false);
				// 探测成功后直接启动PING检测
				startPing();
			}
			else if(NetAction.Fail==action)
			{
				// On Fail or any other action the sniffer is dropped and no ping is started;
				// nothing here starts a new probe.
				netSniffer=null;
				report(false);
			}
			else
			{
				netSniffer=null;
				report(false);
			}
		}
		else
		{
			Logger.d(TAG, "conflict in netSubObj while netSnifferCallback.");
		}
		return snifferWait;
	}
	
	public void refresh(boolean force)
	{
		// Marks a report as pending, so the check or probe pass that follows delivers one callback
		// even if the report mode would skip it.
		requireReport=true;
		
		check(force);
	}

	/**
	 * 报告网络变化
	 * @return
	 */
	protected synchronized int report(boolean force)
	{
		// Force wins first; otherwise NetParam's report mode decides. Any always reports, Default
		// and Basic report only when their change test passes, and any other mode falls back to
		// the basic change test. Every delivered callback is followed by netInfo.reported().
		int ret = 0;
		if(netInfo==null)
		{
			Logger.d(TAG, "report(): Conflict netInfo is null");
			netInfo=new NetInfo();
		}
		if(force)
		{
			// Clearing the flag makes a pending forced report go out only once.
			requireReport=false;
			Logger.d(TAG, "report(): Force");
			ret=netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if(NetConstant.NetReport.Any==NetParam.getNetReport())
		{
			Logger.d(TAG, "report(): Any");
			ret=netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if(NetConstant.NetReport.Default==NetParam.getNetReport()&&netInfo.isChangedDefault())
		{
			Logger.d(TAG, "report(): Default");
			ret=netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if(NetConstant.NetReport.Basic==NetParam.getNetReport()&&netInfo.isChangedBasic())
		{
			Logger.d(TAG, "report(): Basic");
			ret=netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		else if(netInfo.isChangedBasic()) // 其他情况下基本信息变化时通知
		{
			Logger.d(TAG, "report(): Unknow");
			ret=netCallback.netMonitorCallback(netInfo);
			netInfo.reported();
		}
		return ret;
	}
	
	/**
	 * 启动网络监控，普通启动方式
	 * 
	 * @return 如果启动成功，返回为true，并触发一次网络检测；否则返回false
	 */
	public boolean start()
	{
		// Threads are cancelled and any earlier receiver and listener are unregistered before new
		// ones are created, so calling start twice does not leave duplicate registrations.
		boolean result=false;
		if(appContext!=null&&netCallback!=null)
		{
			// 释放可能多次运行导致的相同对象
			if(netPing!=null||netSniffer!=null) cancel();
			netPing=null;
			netSniffer=null;
			// 生成相关对象，注意顺序
			telephonyManager=(TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
			connectivityManager=(ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			wifiManager=(WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
			if(broadcastReceiver!=null) appContext.unregisterReceiver(broadcastReceiver);
			if(phoneStateListener!=null&&telephonyManager!=null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			broadcastReceiver=new NetworkChangeReceiver(this); 
			phoneStateListener=new SignalStrengthListener(this);
			// 注册网络状态变化侦听器
			appContext.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			// The same receiver is registered under two filters; the single unregisterReceiver
			// call in stop removes both registrations.
			appContext.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			// 进行首次检测and侦听检测
			refresh(true);
			result=true;
		}
		return result;
	}
	
	/**
	 * 启动网络质量检测（PING）线程，如已有线程在运行则先终止
	 */
	protected void startPing()
	{
		if(netCallback!=null)
		{
			if(netPing!=null&&netPing.isAlive())
			{
				netPing.interrupt();
				netPing.cancel();
				initPing();
			}
			// The new ping takes its parameters from the network type and subtype current at this
			// moment.
			netPing=initPing();
			netPing.start();
		}
	}
	
	/**
	 * 停止网络监控（包括工作线程和自身对象属性）
	 * 
	 * @return 总是返回true，如仍有回调对象则触发一个网络状态变化回调
	 */
	public boolean stop()
	{
		// 即使关闭状态，也保持一个netInfo状态对象，便于调用进程判断网络对象
		if(netInfo==null) netInfo=new NetInfo();
		// 取消可能并发的线程工作
		if(netPing!=null)
		{
			// Threads are stopped before the listeners are removed and the state is reset.
			if(netPing.isAlive()) netPing.cancel();
			netPing=null;
		}
		if(netSniffer!=null)
		{
			if(netSniffer.isAlive()) netSniffer.cancel();
			netSniffer=null;
		}
		// 避免内存泄露，注销所有注册侦听器
		if(broadcastReceiver!=null)
		{
			if(appContext!=null) appContext.unregisterReceiver(broadcastReceiver);
			broadcastReceiver=null;
		}
		if(phoneStateListener!=null)
		{
			if(telephonyManager!=null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener=null;
		}
		// 初始化所有状态
		snifferCount=0;
		snifferFailed=0;
		netInfo.updateSniffer(0, 0, 0);
		signalGsm=-100000;
		signalCdma=-100000;
		signalEvdo=-100000;
		signalWifi=-100000;
		// stop marks the type as Unknow, whereas check uses None when there is no active network.
		netType=NetConstant.NetType.Unknow;
		netSubType=NetConstant.NetSubType.Unknow;
		netID=-1;
		netInfo.updateNetInfo(netType, netSubType, netID, -100000);
		pingCurrent=0;
		netInfo.updateQuality(0, 0, 0, 0, 0);
		// 最后报告状态并释放回调
		if(netCallback!=null)
		{
			// The final report is forced regardless of report mode. netCallback is then cleared,
			// after which start, check, monitor and startPing do nothing, so a stopped detector
			// cannot be started again.
			report(true);
			netCallback=null;
		}
		return true;
	}
}
