/*
 * Builds the XML request body for reporting progress on a mission. pack() first runs checkInput(),
 * which stops the build with an McsException when account or missionId is null or empty. It then
 * appends a fixed XML declaration and the rptMission element with account, finishCount and
 * missionId children, in that order. finishCount is not checked.
 */
package com.huawei.mcs.custom.market.data.rptmission;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class RptMissionInput extends McsInput{
	
	public String account;
	public String missionId;
	public int finishCount;

	/**
	 * Checks account before missionId, so when both are empty the exception message names only
	 * account.
	 */
	private void checkInput() throws McsException{
		if(StringUtil.isNullOrEmpty(account))
			throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
		if(StringUtil.isNullOrEmpty(missionId))
			throw new McsException(McsError.IllegalInputParam, "missionId is null or empty", 0);
	}
	
	@Override
	public String pack() throws McsException {
		// Validation runs before the buffer is created, so a failed check returns nothing rather
		// than a partly built document. Callers must set both string fields before packing.
		checkInput();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<rptMission>");
		
		// Field values are appended as they are, so a caller needing escaped characters must
		// supply them already escaped. For example, account "u1" yields <account>u1</account>.
		buffer.append("<account>").append(account).append("</account>");
		
		// finishCount is a primitive int, so the element is always written and holds 0 when the
		// caller never set it. For example, 3 yields <finishCount>3</finishCount>.
		buffer.append("<finishCount>").append(finishCount).append("</finishCount>");

		buffer.append("<missionId ").append(">").append(missionId).append("</missionId >");
		buffer.append("</rptMission>");
		
		return buffer.toString();
	}

	@Override
	public String toString() {
		// Gives a readable form for logging that lists all three fields, including a null string
		// as "null".
		return "RptMissionInput [account=" + account + ", missionId="
				+ missionId + ", finishCount=" + finishCount + "]";
	}
	
}
