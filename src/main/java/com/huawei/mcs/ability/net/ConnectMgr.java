/*
 * Pauses and resumes queued operations as the network changes. init reads the last known state
 * from McsConfig, registers a callback with NetMonitor and allows every network type. Each
 * callback records state, type and ID and calls onNetChange, which starts pending operations on a
 * stable allowed network and otherwise hangs up running ones. setConnectProp allows or blocks a
 * network type and reapplies the decision at once.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectMgr {
	
	private final static String TAG = "ConnectMgr";
	
	/**
	 * Package-visible state written by the monitor callback; curNetworkID stays -1 until the first
	 * callback arrives.
	 */
	NetState curNetworkState;
	NetType curNetworkType;
	int curNetworkID = -1;
	
	private Map<NetType, Boolean> mConnectPropMap = new HashMap<NetType, Boolean>();
	
	private NetMonitorCallback mNetMonitorCallback = new NetMonitorCallback() {

		@Override
		public int netMonitorCallback(NetInfo netinfo) {
			curNetworkState = netinfo.netState;
			curNetworkType = netinfo.netType;
			curNetworkID = netinfo.netID;
			onNetChange(netinfo);
			return 0;
		}
	};
	
	public void init(){
		curNetworkState = (NetState)McsConfig.getObject("Status_Network_State");
		NetMonitor.reg(mNetMonitorCallback);
		initConnProp();
	}
	
	public void finish(){
		curNetworkState = (NetState)McsConfig.getObject("Status_Network_State");
		// Passes null to NetMonitor in place of the callback, and refreshes the stored state from
		// McsConfig rather than clearing it.
		NetMonitor.reg(null);
	}
	
	/**
	 * 网络变化
	 */
	protected void onNetChange(NetInfo netinfo){
		Logger.d(TAG, "onNetChange, curNetworkState = "+curNetworkState + "，"
				+ " curNetworkType = "+curNetworkType);
		// Only Stable and Disconnected lead to action; Unstable and Unknow leave operations as
		// they are.
		if(curNetworkState == NetState.Stable){
			if(matchConnProp(curNetworkType)){
				doNetworkConnect();
			}
			else{
				doNetworkDisconnect();
			}
		}
		else if(curNetworkState == NetState.Disconnected){
			doNetworkDisconnect();
		}
	}
	
	/**
	 * 设置网络连接状态
	 */
	protected void setConnectProp(NetType netType, boolean enable){
		Logger.d(TAG, "setConnectProp, netType = "+netType+"，"
				+ " enable = "+enable+", "
				+ "curNetworkState = "+curNetworkState + ", "
				+ "curNetworkType = "+curNetworkType);
		if(netType == null){
			// A null type resets the map so every listed type is allowed again, without reapplying
			// the result to the current network.
			initConnProp();
			return;
		}
		
		mConnectPropMap.put(netType, enable);
		// Unlike onNetChange, a Disconnected state does nothing here.
		if(curNetworkState == NetState.Stable){
			if(matchConnProp(curNetworkType)){
				doNetworkConnect();
			}
			else{
				doNetworkDisconnect();
			}
		}
	}
	
	/**
	 * 根据网络变化情况，启动连接上的节点任务
	 */
	private void doNetworkConnect(){
		Logger.d(TAG, "doNetworkConnect");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each run works on a list of McsTask's operations in a new thread, so the caller
				// is not blocked and successive calls can overlap. Every listed operation must be
				// a McsBaseOperation or the cast throws.
				List<McsOperation> list = Arrays.asList(McsTask.list());
				Iterator<McsOperation> iter = list.iterator();
				while(iter.hasNext()){
					McsOperation op = iter.next();
					if(McsStatus.pendding == ((McsBaseOperation)op).status){
						op.exec();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 根据网络变化情况暂停节点上的任务,,,"暂停“了的Task一旦重新启动网络，Task又自动启动
	 */
	private void doNetworkDisconnect(){
		Logger.d(TAG, "doNetworkDisconnect");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<McsOperation> list = Arrays.asList(McsTask.list());
				Iterator<McsOperation> iter = list.iterator();
				while(iter.hasNext()){
					McsOperation op = iter.next();
					if(McsStatus.running == ((McsBaseOperation)op).status){
						// Only running operations are hung up; pending and finished ones are not
						// touched.
						op.hangup();
					}
				}
			}
		}).start();
	}
	
	private void initConnProp(){
		mConnectPropMap.clear();
		mConnectPropMap.put(NetType.Bluetooth, true);
		mConnectPropMap.put(NetType.Ether, true);
		mConnectPropMap.put(NetType.Mobile, true);
		mConnectPropMap.put(NetType.WIFI, true);
		mConnectPropMap.put(NetType.Virtual, true);
		mConnectPropMap.put(NetType.Other, true);
	}
	
	private boolean matchConnProp(NetType curNetType){
		// Types not in the map, such as None and Unknow after initConnProp, count as not allowed.
		Boolean b = mConnectPropMap.containsKey(curNetType);
		if(b){
			return mConnectPropMap.get(curNetType);
		}
		return false;
	}
}
