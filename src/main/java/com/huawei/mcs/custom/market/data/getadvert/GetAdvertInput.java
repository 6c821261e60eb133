/*
 * Holds the parameters of a get-advert request and turns them into an XML body. pack runs
 * checkInput first and then writes advertPos, startNumber and endNumber in that order inside a
 * getAdvert element.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 获取广告信息
 * 
 * 
 */
public class GetAdvertInput extends McsInput {

	// 区分不同广告位
	public String advertPos;

	// 起始位置标识 请求广告列表的起始位置标识(传-1 标识从第一条开始)
	public int startNumber;

	// 终止位置标识 请求广告列表的终止位置标识
	public int endNumber;

	/**
	 * startNumber must be -1 or at least 1. Only when it is not -1 must endNumber be at least
	 * startNumber: start 1 and end 10 passes, start 5 and end 3 fails, and start -1 passes with
	 * any end.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(advertPos)) {
			throw new McsException(McsError.IllegalInputParam, "advertPos is null or empty", 0);
		}
		if (startNumber == 0 || startNumber < -1) {
			throw new McsException(McsError.IllegalInputParam, "GetAdvertInput pack() startNumber is error.", 0);
		}
		if (startNumber != -1) {
			if (endNumber < startNumber) {
				throw new McsException(McsError.IllegalInputParam, "GetAdvertInput pack() endNumber or startNumber is error.", 0);
			}
		}
	}

	@Override
	public String pack() throws McsException {
		// Validation runs first, so invalid input throws and no XML is built.
		checkInput();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<getAdvert>");
		sb.append("<advertPos>").append(advertPos).append("</advertPos>");
		sb.append("<startNumber>").append(startNumber).append("</startNumber>");
		sb.append("<endNumber>").append(endNumber).append("</endNumber>");
		sb.append("</getAdvert>");
		return sb.toString();
	}
 
}
