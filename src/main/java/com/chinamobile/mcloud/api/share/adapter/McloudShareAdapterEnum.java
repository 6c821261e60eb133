/*
 * Translates share sort orders and share types between the lower-layer McsShareNode enums and the
 * McloudShareNode enums, matching constants by name case by case. Orders map in both directions,
 * but types map only from the lower layer upward. A null input, or a constant without a matching
 * case, yields null.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

/**
 * 分享枚举映射<br>
 */
public class McloudShareAdapterEnum
{

	/**
	 * 分享排序映射
	 * 
	 * @param order
	 *            分享排序
	 * @return 排序映射
	 */
	public static McloudShareNode.Order shareOrder(McsShareNode.Order order)
	{
		McloudShareNode.Order newOrder = null;
		if (null == order)
		{
			return newOrder;
		}

		// Each case maps to the constant of the same name; for example,
		// McsShareNode.Order.Downloads_Reverse becomes McloudShareNode.Order.Downloads_Reverse. A
		// constant added to either enum needs a new case here, or it falls to default and returns
		// null.
		switch (order)
		{
			case createTime:
				newOrder = McloudShareNode.Order.createTime;
				break;
			case createTime_Reverse:
				newOrder = McloudShareNode.Order.createTime_Reverse;
				break;
			case UpdateTime:
				newOrder = McloudShareNode.Order.UpdateTime;
				break;
			case UpdateTime_Reverse:
				newOrder = McloudShareNode.Order.UpdateTime_Reverse;
				break;
			case Downloads:
				newOrder = McloudShareNode.Order.Downloads;
				break;
			case Downloads_Reverse:
				newOrder = McloudShareNode.Order.Downloads_Reverse;
				break;
			default:
				break;
		}
		return newOrder;
	}

	/**
	 * 分享排序映射
	 * 
	 * @param order
	 *            分享排序
	 * @return 排序映射
	 */
	public static McsShareNode.Order shareOrder(McloudShareNode.Order order)
	{
		McsShareNode.Order ret = null;
		if (null == order)
		{
			return ret;
		}

		// This is the mirror of the switch above. Both switches must list the same constants for a
		// round trip to return the starting value.
		switch (order)
		{
			case createTime:
				ret = McsShareNode.Order.createTime;
				break;
			case createTime_Reverse:
				ret = McsShareNode.Order.createTime_Reverse;
				break;
			case UpdateTime:
				ret = McsShareNode.Order.UpdateTime;
				break;
			case UpdateTime_Reverse:
				ret = McsShareNode.Order.UpdateTime_Reverse;
				break;
			case Downloads:
				ret = McsShareNode.Order.Downloads;
				break;
			case Downloads_Reverse:
				ret = McsShareNode.Order.Downloads_Reverse;
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * 分享类型映射
	 * 
	 * @param type
	 *            分享类型
	 * @return 映射
	 */
	public static McloudShareNode.Type shareType(McsShareNode.Type type)
	{
		McloudShareNode.Type newType = null;
		if (null == type)
		{
			return newType;
		}

		// sharedFile, sharedFolder and sharedGroup map to the constants of the same name, and any
		// other value leaves newType null.
		switch (type)
		{
			case sharedFile:
				newType = McloudShareNode.Type.sharedFile;
				break;
			case sharedFolder:
				newType = McloudShareNode.Type.sharedFolder;
				break;
			case sharedGroup:
				newType = McloudShareNode.Type.sharedGroup;
				break;
			default:
				break;
		}

		return newType;
	}

}
