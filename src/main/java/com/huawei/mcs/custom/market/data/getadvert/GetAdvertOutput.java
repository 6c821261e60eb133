/*
 * Simple XML binding for the get-advert response, holding the result code, description, total
 * count and the list of AdvertInfo entries.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取广告信息
 * 
 * 
 */
@Root(strict = false)
public class GetAdvertOutput {
	/**
	 *  resultCode 
	 *  返回结果
	 */
	@Element(required = false, name = "resultCode")
	public String resultCode;

	/**
	 * totalCount stays 0 when the element is absent.
	 */
	@Element(required = false, name = "totalCount")
	public int totalCount;     		// 总数

	@Element(required = false, name = "desc")
	public String desc;				//描述

	/**
	 * advertInfos stays null, not empty, when the response has no advertInfos element.
	 */
	@ElementList(required = false, name = "advertInfos", entry = "advertInfo")
	public List<AdvertInfo> advertInfos;

}
