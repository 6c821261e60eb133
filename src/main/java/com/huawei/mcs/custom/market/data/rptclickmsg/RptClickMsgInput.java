/*
 * Builds the XML body that reports a click on a message, carrying the account and the message info
 * ID. checkInput must pass before pack writes anything.
 */
package com.huawei.mcs.custom.market.data.rptclickmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 上报点击消息
 * 
 * 
 */
public class RptClickMsgInput extends McsInput {

	/**
	 * Both fields are required by checkInput and are written into the body as set.
	 */
	public String account;
	public String msgInfoId;

	/**
	 * account is checked before msgInfoId, so when both are empty the exception names account.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account)) {
			throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
		}
		if (StringUtil.isNullOrEmpty(msgInfoId)) {
			throw new McsException(McsError.IllegalInputParam, "msgInfoId is null or empty", 0);
		}
	}

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<rptClickMsg>");
		sb.append("<account>").append(account).append("</account>");
		// The element order is account first and then msgInfoId inside rptClickMsg.
		sb.append("<msgInfoId>").append(msgInfoId).append("</msgInfoId>");
		sb.append("</rptClickMsg>");
		return sb.toString();
	}
	
    @Override
    public String toString() {
        return "RptClickMsgInput [account=" + account + ", msgInfoId=" + msgInfoId + "]";
    }

}
