/*
 * Holds one share record for the caller, built from a lower-layer McsShareNode. Scalar fields are
 * copied directly. The file list, nested sub-shares and enum values are converted through the file
 * and share adapter classes, so nested McsShareNode sub-shares become McloudShareNode objects. A
 * null source leaves every field at its default.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterData;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.huawei.mcs.api.share.McsShareNode;

import java.util.Map;

/**
 * 分享节点信息
 */
public class McloudShareNode
{
	/**
	 * 分享节点排序方式
	 * 
	 */
	public static enum Order
	{
		createTime, // 升序
		createTime_Reverse, // 降序
		UpdateTime,
		UpdateTime_Reverse,
		Downloads,
		Downloads_Reverse,
	}

	/**
	 * 分享类型
	 * 
	 */
	public static enum Type
	{
		sharedFile, // 分享文件
		sharedFolder, // 分享文件夹
		sharedGroup
		// 分享组
	}

	/**
	 * 分享ID
	 */
	public String id;

	/**
	 * 缩略图url
	 */
	public String thumbUrl;

	/**
	 * 分享链接
	 */
	public String url;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * 更新时间
	 */
	public String updateTime;

	/**
	 * 分享描述
	 * 
	 */
	public String desc;

	/**
	 * 下载数
	 */
	public int downloads;

	/**
	 * 成功状态
	 */
	public Boolean isSuccess;

	/**
	 * 扩展属性
	 */
	public Map<String, String> fields;

	/**
	 * 排序方式
	 * 
	 * @see Order
	 */
	public Order order;

	/**
	 * Share Node type
	 */
	public com.chinamobile.mcloud.api.share.McloudShareNode.Type type;

	/**
	 * file List
	 */
	public McloudFileNode[] file;

	/**
	 * Subshare list
	 */
	public McloudShareNode[] subShares;

	/**
	 * Constructor
	 * 
	 * @param node the McsShareNode object
	 */
	public McloudShareNode(McsShareNode node)
	{
		// Passing null gives an empty node: strings, arrays, the map and the enums stay null, and
		// downloads stays 0.
		if (null == node)
		{
			return;
		}

		createTime = node.createTime;
		desc = node.desc;
		downloads = node.downloads;
		// fields is assigned by reference, so this node and the source share the same map.
		fields = node.fields;
		file = McloudFileAdapterData.fileNodes(node.file);
		id = node.id;
		isSuccess = node.isSuccess;
		order = McloudShareAdapterEnum.shareOrder(node.order);
		subShares = McloudShareAdapterData.shareNodes(node.subShares);
		thumbUrl = node.thumbUrl;
		type = McloudShareAdapterEnum.shareType(node.type);
		updateTime = node.updateTime;
		url = node.url;

	}
}
