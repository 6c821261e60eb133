/*
 * Exposes share-link creation, deletion and listing as a process-wide singleton. Each call is
 * forwarded to the share API of the McsApi the instance was first built with. Each method wraps
 * the caller's listener with McloudShareAdapterOper.shareListener and calls the matching
 * lower-layer method. It then wraps the returned McsOperation through
 * McloudBaseAdapterOper.operation, and results arrive later through the listener.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterOper;
import com.huawei.mcs.api.McsApi;

/**
 * 分享接口
 */
public class McloudShareSdk implements McloudShareApi
{
	/**
	 * 静态化
	 */
	private static McloudShareSdk instance;

	/**
	 * Mcs SDK
	 */
	private McsApi mcsSdk = null;

	/**
	 * 构造函数
	 */
	private McloudShareSdk(McsApi sdk)
	{
		mcsSdk = sdk;
	}

	/**
	 * 单例模式，获取实例对象
	 * 
	 * @category MCLOUDAPI static instance construction
	 * @return McloudShareSdk the instance for mcloud
	 */
	public synchronized static McloudShareSdk getInstance(McsApi sdk)
	{
		// Only the first call's sdk is kept, and later calls get the same instance even if they
		// pass a different McsApi. Synchronization ensures only one instance is created across
		// threads.
		if (instance == null)
		{
			instance = new McloudShareSdk(sdk);
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.chinamobile.mcloud.api.share.McloudShareApi#addLink(java.lang.Object, com.chinamobile.mcloud.api.share.McloudShareListener, java.lang.String[], java.lang.String)
	 */
	@Override
	public McloudOperation addLink(Object opTag, McloudShareListener listener, String[] fileIDList, String desc)
	{
		// A fresh listener wrapper is created and registered on every call, so one caller listener
		// may be mapped by several wrappers.
		return McloudBaseAdapterOper.operation(mcsSdk.mcsShareApi().addShare(opTag,
				McloudShareAdapterOper.shareListener(listener), fileIDList, desc));
	}

	/* (non-Javadoc)
	 * @see com.chinamobile.mcloud.api.share.McloudShareApi#delLink(java.lang.Object, com.chinamobile.mcloud.api.share.McloudShareListener, java.lang.String[])
	 */
	@Override
	public McloudOperation delLink(Object opTag, McloudShareListener listener, String[] shareIDList)
	{
		return McloudBaseAdapterOper.operation(mcsSdk.mcsShareApi().delShare(opTag,
				McloudShareAdapterOper.shareListener(listener), shareIDList));
	}

	/* (non-Javadoc)
	 * @see com.chinamobile.mcloud.api.share.McloudShareApi#listLink(java.lang.Object, com.chinamobile.mcloud.api.share.McloudShareListener, int, int, com.chinamobile.mcloud.api.share.McloudShareNode.Order)
	 */
	@Override
	public McloudOperation listLink(Object opTag, McloudShareListener listener, int count, int offset,
			com.chinamobile.mcloud.api.share.McloudShareNode.Order order)
	{
		// The order is translated to McsShareNode.Order, and a null order is passed on as null.
		return McloudBaseAdapterOper.operation(mcsSdk.mcsShareApi().listShare(opTag,
				McloudShareAdapterOper.shareListener(listener), count, offset,
				McloudShareAdapterEnum.shareOrder(order)));
	}

}
