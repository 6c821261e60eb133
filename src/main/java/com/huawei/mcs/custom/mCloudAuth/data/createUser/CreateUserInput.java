/*
 * Builds the XML request body for creating a user account from a phone number, a verification
 * code, a login password and a client type. pack() first runs checkInput(), which throws
 * McsException with IllegalInputParam on the first null or empty field, so no body is produced for
 * incomplete input. It then writes the four fields in a fixed order under a root element, each
 * value XML-escaped.
 */
package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class CreateUserInput extends McsInput {

	public String msisdn; // 手机号码
	public String dycpwd; // 验证码
	public String passPwd; // 登录密码
	public String clienttype; // 客户端类型

	/**
	 * Fields are checked in the order msisdn, dycpwd, passPwd, clienttype, and only the first
	 * failing one is reported.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(msisdn)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() msisdn can not be null or empty.", 0);
		} else if (StringUtil.isNullOrEmpty(dycpwd)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() dycpwd can not be null or empty.", 0);
		} else if (StringUtil.isNullOrEmpty(passPwd)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() passPwd can not be null or empty.", 0);
		} else if (StringUtil.isNullOrEmpty(clienttype)) {
			throw new McsException(McsError.IllegalInputParam, "CreateUserInput pack() clienttype can not be null or empty.", 0);
		}
	}

	@Override
	public String pack() throws McsException {
		// Validation must come first: it guarantees escapeXml never returns null here, because
		// StringBuffer would append a null value as the literal text null inside the element.
		checkInput();

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strBuf.append("<root>");
		strBuf.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
		strBuf.append("<dycpwd>").append(escapeXml(dycpwd)).append("</dycpwd>");
		strBuf.append("<passPwd>").append(escapeXml(passPwd)).append("</passPwd>");
		strBuf.append("<clienttype>").append(escapeXml(clienttype)).append("</clienttype>");

		strBuf.append("</root>");
		return strBuf.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, so a&b becomes a&amp;b. Null is
	 * returned as null.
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
