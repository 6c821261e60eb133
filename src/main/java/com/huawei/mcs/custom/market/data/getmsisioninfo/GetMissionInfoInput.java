/*
 * Builds the XML body of a get-mission-info request from one account value, after checkInput
 * rejects a null or empty account.
 */
package com.huawei.mcs.custom.market.data.getmsisioninfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 获取任务信息
 * 
 * 
 */
public class GetMissionInfoInput extends McsInput {

	public String account;

	/**
	 * A null or empty account throws IllegalInputParam, and pack then builds nothing.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account)) {
			throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
		}
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<getMissionInfo>");
		// The account is appended exactly as stored, with no escaping.
		sb.append("<account>").append(account).append("</account>");
		sb.append("</getMissionInfo>");
		return sb.toString();
	}

    @Override
    public String toString() {
        return "GetMissionInfoInput [account=" + account + "]";
    }
}
