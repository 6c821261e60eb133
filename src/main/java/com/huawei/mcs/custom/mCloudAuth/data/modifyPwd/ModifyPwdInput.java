/*
 * Builds the XML request body for changing a password from the account number, a verification code
 * and the new password. pack() validates all three through checkInput(), which throws McsException
 * with IllegalInputParam on the first null or empty one, then writes msisdn, dycpwd and passPwd in
 * that order under root.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class ModifyPwdInput extends McsInput {

	public String msisdn; // account
	public String dycpwd;
	public String passPwd; // new_pass
	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() msisdn can not be null or empty.", 0);
		} else if (StringUtil.isNullOrEmpty(dycpwd)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() dycpwd can not be null or empty.", 0);
		} else if (StringUtil.isNullOrEmpty(passPwd)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() passPwd can not be null or empty.", 0);
		}
	}

	@Override
	public String pack() throws McsException {
		// Runs before any output, so invalid input throws instead of returning a partial body.
		checkInput();

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strBuf.append("<root>");
		strBuf.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
		strBuf.append("<dycpwd>").append(escapeXml(dycpwd)).append("</dycpwd>");
		strBuf.append("<passPwd>").append(escapeXml(passPwd)).append("</passPwd>");

		strBuf.append("</root>");
		return strBuf.toString();
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities, so O'Neil becomes
	 * O&apos;Neil; other characters pass through unchanged and null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

}
