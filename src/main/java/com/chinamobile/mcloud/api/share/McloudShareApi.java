package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * Caller-facing share operations. Each call returns at once with an operation, and results arrive
 * through the given listener.
 */
public interface McloudShareApi
{
	/**
	 * 创建分享链接
	 * 
	 * @param opTag user tag of operation
	 * @param listener the mcloud operation listener
	 * @param fileIDList 文件iD列表
	 * @param desc 分享描述
	 * @return McloudOperation
	 * @see #delLink
	 */
	McloudOperation addLink(Object opTag, McloudShareListener listener, String[] fileIDList, String desc);

	/**
	 * 删除分享链接
	 * 
	 * @param opTag user tag of operation
	 * @param listener the mcloud operation listener
	 * @param shareIDList 分享iD列表
	 * @return McloudOperation
	 */
	McloudOperation delLink(Object opTag, McloudShareListener listener, String[] shareIDList);

	/**
	 * 获取分享链接
	 * 
	 * @param opTag user tag of operation
	 * @param listener the mcloud operation listener
	 * @param count 请求数量
	 * @param offset 列出的位置偏移量
	 * @param order 排序方式
	 * @return McloudOperation
	 */
	McloudOperation listLink(Object opTag, McloudShareListener listener, int count, int offset, McloudShareNode.Order order);

}
