/*
 * Builds the XML body of a request to leave shares. pack() first validates the account, then
 * writes the account and the catalog and content ID lists inside leaveShare/leaveShareReq. Values
 * are appended to the XML exactly as given.
 */
package com.huawei.mcs.cloud.share.data.leaveshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class LeaveShareReq extends McsInput
{
	public String account;

	public String[] catalogIDList;

	public String[] contentIDList;
	
	private static final int MAX_LENGTH_ACCOUNT = 128;
	
    /**
     * Rejects an account that is null, empty or longer than 128 characters. pack() calls this
     * before writing anything, so an invalid account gives an McsException and no XML.
     */
    private void checkInput() throws McsException
    {
        if(StringUtil.isNullOrEmpty(this.account) || this.account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, 
                    "LeaveShareReq pack() account is null or error.", 0);
        }
    }

	
	@Override
	public String pack() throws McsException {
	    checkInput();
	    
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<leaveShare>");
		xml.append("<leaveShareReq>");
		xml.append("<account>");
		xml.append(this.account);
		xml.append("</account>");
		
		// A null or empty array becomes a self-closing element rather than being left out, so both
		// list elements are always present. For {"a","b"} the output is <catalogIDList length="2">
		// with two String children.
		if (!CommonUtil.isStrArrayNullOrEmpty(this.catalogIDList)) {
			xml.append("<catalogIDList");
			final int catalogIDCount = this.catalogIDList.length;
			xml.append(" length=\"" + catalogIDCount);
			xml.append("\">");
			for (String tmpString: this.catalogIDList) {
				xml.append("<String>");
				xml.append(tmpString);
				xml.append("</String>");
			}
			xml.append("</catalogIDList>");
		} else {
			xml.append("<catalogIDList/>");
		}
		
		// Uses the same layout as the catalog list, this time driven by contentIDList.
		if (!CommonUtil.isStrArrayNullOrEmpty(this.contentIDList)) {
			xml.append("<contentIDList");
			final int contentIDCount = this.contentIDList.length;
			xml.append(" length=\"" + contentIDCount);
			xml.append("\">");
			for(String tmpString: this.contentIDList) {
				xml.append("<String>");
				xml.append(tmpString);
				xml.append("</String>");
			}
			xml.append("</contentIDList>");
		} else {
			xml.append("<contentIDList/>");
		}
		
		xml.append("</leaveShareReq>");
		xml.append("</leaveShare>");
		
		return xml.toString();
	}
	
	@Override
	public String toString()
	{
		return "LeaveShareReq [account=" + account + ", catalogIDList="
				+ Arrays.toString(catalogIDList) + ", contentIDList="
				+ Arrays.toString(contentIDList) + "]";
	}

}
