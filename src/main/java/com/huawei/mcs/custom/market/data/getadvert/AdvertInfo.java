/*
 * Simple XML binding for one advertInfo entry in the get-advert response; strict=false ignores
 * unknown elements and every field is optional.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取广告信息
 * 
 * 
 */
@Root(strict = false, name = "advertInfo")
public class AdvertInfo {
	@Element(required = false, name = "title")
	public String title;

	@Element(required = false, name = "imgUrl")
	public String imgUrl;

    @Element(required = false, name = "imgDigest")
    public String imgDigest;

	@Element(required = false, name = "linkUrl")
	public String linkUrl;

	@Element(required = false, name = "tips")
	public String tips;

	@Element(required = false, name = "content")
	public String content;

	/**
	 * Both time values stay raw strings, and nothing here parses or compares them.
	 */
	@Element(required = false, name = "activeTime")
	public String activeTime;

	@Element(required = false, name = "endTime")
	public String endTime;

	/**
	 * Because sort is a primitive int, a missing sort element leaves it at 0.
	 */
	@Element(required = false, name = "sort")
	public int sort;

	@Override
	public String toString() {
		return "AdverInfo [title = " + title + ", imgUrl = " + imgUrl + ", imgDigest = " + imgDigest + ", linkUrl = " + linkUrl
				+ ", tips = " + tips + ", content = " + content + ", activeTime = " + activeTime + ", endTime = " + endTime + ", sort = "
				+ sort + "]";
	}
}
