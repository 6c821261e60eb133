/*
 * Serializes a delete-login-records request into a complete XML document. checkInput runs first,
 * so a missing account aborts with McsException before any text is built, and the id list is
 * written with a length attribute.
 */
package com.huawei.mcs.cloud.setting.data.delLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * @Title: DelLoginRecReq
 * @Description: 删除登录记录Req
 */
public class DelLoginRecReq extends McsInput {

	/**
	 * 账号信息
	 */
	public String account;
	/**
	 * id列表
	 */
	public String[] ids;

	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account)) {
			throw new McsException(McsError.IllegalInputParam,
					"account is null or empty", 0);
		}

	}

	@Override
	public String pack() throws McsException {
		checkInput();

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<delLoginRec>");
		sb.append("<delLoginRecReq>");
		sb.append("<account>").append(this.account).append("</account>");
		// For ids {"a","b"} this yields <ids length="2"><item>a</item><item>b</item></ids>; a null
		// or empty array gives <ids/>, so ids is optional while account is not.
		if (!CommonUtil.isStrArrayNullOrEmpty(ids)) {
			sb.append("<ids length=\"");
			sb.append(ids.length);
			sb.append("\">");

			for (String id : ids) {
				sb.append("<item>").append(id).append("</item>");
			}

			sb.append("</ids>");
		} else {
			sb.append("<ids/>");
		}

		sb.append("</delLoginRecReq>");
		sb.append("</delLoginRec>");

		return sb.toString();
	}
}
