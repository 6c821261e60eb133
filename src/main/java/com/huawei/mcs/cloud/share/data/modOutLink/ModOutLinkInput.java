/*
 * Serializes a change to a share link into modOutLink/modOutLinkReq XML. pack() runs checkInput
 * first, then writes account, linkID, passwdOpr, desc and the optional linkName in that order.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class ModOutLinkInput
{
	public String account;
	/**
	 * 分享链ID
	 */
	public String linkID;
	
	/**
	 * 更改分享链密码操作
	 */
	public int passwdOpr;
	
	/**
	 * 新的分享密码
	 */
	public String desc;
	
	/**
	 * 分享名
	 */
	public String linkName;
	
	/**
	 * account, linkID and desc must be non-empty. linkName is not checked, and its element is
	 * left out when it is null.
	 */
	private void checkInput() throws McsException
    {
        // The checks run in field order, so when several fields are missing, the message names the
        // first one: account, then linkID, then desc.
        if(StringUtil.isNullOrEmpty(this.account))
        {
            throw new McsException(McsError.IllegalInputParam, 
                    "ModOutLinkInput pack() account is null or empty.", 0);
        }
        if(StringUtil.isNullOrEmpty(this.linkID))
        {
            throw new McsException(McsError.IllegalInputParam, 
                    "ModOutLinkInput pack() linkID is null or empty.", 0);
        }
        if(StringUtil.isNullOrEmpty(this.desc))
        {
            throw new McsException(McsError.IllegalInputParam, 
                    "ModOutLinkInput pack() desc is null or empty.", 0);
        }
    }
	/**
	 * The XML declaration here uses single quotes and a lowercase encoding name, and string values
	 * are appended unchanged.
	 */
	public String pack() throws McsException
	{
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version='1.0' encoding='utf-8'?>");
		xml.append("<modOutLink>");
		xml.append("<modOutLinkReq>");
		xml.append("<account>").append(this.account).append("</account>");
		xml.append("<linkID>").append(this.linkID).append("</linkID>");
		// passwdOpr is a primitive int, so it is always written; if the field was never set, it
		// comes out as 0.
		xml.append("<passwdOpr>").append(this.passwdOpr).append("</passwdOpr>");
		xml.append("<desc>").append(this.desc).append("</desc>");
		// An empty linkName still produces an empty linkName element; only null leaves it out.
		if (this.linkName != null)
		{
			xml.append("<linkName>").append(this.linkName).append("</linkName>");
		}
		xml.append("</modOutLinkReq>");
		xml.append("</modOutLink>");
		
		return xml.toString();
	}


    @Override
    public String toString()
    {
        return "ModOutLinkInput [account=" + account + ", linkID=" + linkID
                + ", passwdOpr=" + passwdOpr + ", desc=" + desc + ", linkName="
                + linkName + "]";
    }
	
	
}
