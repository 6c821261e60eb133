/*
 * Converts configuration nodes between McsConfNode and McloudConfNode in both directions by
 * copying only version and fields, and a null input is passed through as null.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.setting.McloudConfNode;
import com.huawei.mcs.api.setting.McsConfNode;

/**
 * 配置的映射
 * 
 */
public class McloudConfAdapterData
{
	/**
	 * 映射节点
	 * 
	 * @param confNode McsConfNode
	 * @return McloudConfNode
	 */
	public static McloudConfNode confNode(McsConfNode confNode)
	{
		McloudConfNode node = null;

		// A null input yields null, not an empty node, so callers must check the result.
		if (confNode == null)
		{
			return node;
		}

		node = new McloudConfNode();

		node.version = confNode.version;
		node.fields = confNode.fields;

		return node;
	}

	/**
	 * 映射节点
	 * 
	 * @param node McloudConfNode
	 * @return McsConfNode
	 */
	public static McsConfNode confNode(McloudConfNode node)
	{
		McsConfNode confNode = null;

		if (node == null)
		{
			return confNode;
		}

		confNode = new McsConfNode();

		confNode.version = node.version;
		confNode.fields = node.fields;

		return confNode;
	}
}
