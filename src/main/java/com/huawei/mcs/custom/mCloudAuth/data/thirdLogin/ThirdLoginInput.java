/*
 * Builds the XML request body for a third-party login. checkInput() requires version, clienttype,
 * pintype, cpid, requestip and clientkeyDecrypt to be non-empty and throws McsException with
 * IllegalInputParam on the first that is not; pack() calls it before writing anything. Optional
 * values that are null or empty become self-closing elements, except loginMode, which defaults to
 * 0. Elements come in a fixed order, values are XML-escaped, and extInfo is wrapped by
 * CommonUtil.addCDATA instead.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class ThirdLoginInput extends McsInput {

	/**
	 * 用户名,邮箱或者手机号
	 */
	public String msisdn;

	/**
	 * 随机的数据
	 */
	public String random;

	/**
	 * 第三方登录鉴权码
	 */
	public String secinfo;

	/**
	 * 版本号
	 */

	public String version;

	/**
	 * 客户端类型
	 */
	public String clienttype;

	/**
	 * PIN码 类型
	 */
	public String pintype;

	/**
	 * 动态口令
	 */
	public String dycpwd;

	/**
	 * Required by checkInput() and always written as a cpid element.
	 */
	public String cpid;

	/**
	 * 验证码
	 */
	public String verfycode;

	/**
	 * 请求的客户端IP地址
	 */
	public String requestip;

	/**
	 * MAC地址信息
	 */
	public String mac;

	/**
	 * Must be non-empty or checkInput() throws; pack() itself does not write this value into the
	 * body.
	 */
	public String clientkeyDecrypt;

	/**
	 * 扩展信息
	 */
	public String extInfo;

	/**
	 * 用户标识
	 */
	public String uid;

	public String clientkeyEncrypt;

	/**
	 * 登录类型 0 账号+密码登录 ; 1 动态密码登录
	 */
	public String loginMode;

	/**
	 * 业务入口标识
	 */
	public String srvInfoVer;

	/**
	 * Only these six fields are mandatory; they are checked in this order and the first failure
	 * stops the check.
	 */
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(version)) {
			throw new McsException(McsError.IllegalInputParam, "version is null or empty", 0);
		}

		if (StringUtil.isNullOrEmpty(clienttype)) {
			throw new McsException(McsError.IllegalInputParam, "clienttype is null or empty", 0);
		}

		if (StringUtil.isNullOrEmpty(pintype)) {
			throw new McsException(McsError.IllegalInputParam, "pintype is null or empty", 0);
		}

		if (StringUtil.isNullOrEmpty(cpid)) {
			throw new McsException(McsError.IllegalInputParam, "cpid is null or empty", 0);
		}

		if (StringUtil.isNullOrEmpty(requestip)) {
			throw new McsException(McsError.IllegalInputParam, "requestip is null or empty", 0);
		}

		if (StringUtil.isNullOrEmpty(clientkeyDecrypt)) {
			throw new McsException(McsError.IllegalInputParam, "userpass_sha256 is null or empty", 0);
		}
	}

	@Override
	public String pack() throws McsException {
		checkInput();

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strBuf.append("<root>");
		// An unset optional value is written as an empty element such as <msisdn/> instead of
		// being left out, so every element in pack() appears in the body.
		if (StringUtil.isNullOrEmpty(msisdn)) {
			strBuf.append("<msisdn/>");
		} else {
			strBuf.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
		}

		if (StringUtil.isNullOrEmpty(random)) {
			strBuf.append("<random/>");
		} else {
			strBuf.append("<random>").append(escapeXml(random)).append("</random>");
		}

		if (StringUtil.isNullOrEmpty(secinfo)) {
			strBuf.append("<secinfo/>");
		} else {
			strBuf.append("<secinfo>").append(escapeXml(secinfo)).append("</secinfo>");
		}

		// These three were validated above, so they need no empty-element fallback.
		strBuf.append("<version>").append(escapeXml(version)).append("</version>");
		strBuf.append("<clienttype>").append(escapeXml(clienttype)).append("</clienttype>");
		strBuf.append("<pintype>").append(escapeXml(pintype)).append("</pintype>");

		if (StringUtil.isNullOrEmpty(dycpwd)) {
			strBuf.append("<dycpwd/>");
		} else {
			strBuf.append("<dycpwd>").append(escapeXml(dycpwd)).append("</dycpwd>");
		}

		strBuf.append("<cpid>").append(escapeXml(cpid)).append("</cpid>");

		if (StringUtil.isNullOrEmpty(verfycode)) {
			strBuf.append("<verfycode/>");
		} else {
			strBuf.append("<verfycode>").append(escapeXml(verfycode)).append("</verfycode>");
		}

		strBuf.append("<requestip>").append(escapeXml(requestip)).append("</requestip>");

		if (StringUtil.isNullOrEmpty(mac)) {
			strBuf.append("<mac/>");
		} else {
			strBuf.append("<mac>").append(escapeXml(mac)).append("</mac>");
		}

		if (StringUtil.isNullOrEmpty(extInfo)) {
			strBuf.append("<extInfo/>");
		} else {
			// The only value not passed through escapeXml; CommonUtil.addCDATA wraps it instead.
			strBuf.append("<extInfo>").append(CommonUtil.addCDATA(extInfo)).append("</extInfo>");
		}

		if (StringUtil.isNullOrEmpty(uid)) {
			strBuf.append("<UID/>");
		} else {
			// The uid field is written under the upper-case element name UID.
			strBuf.append("<UID>").append(escapeXml(uid)).append("</UID>");
		}

		// An unset loginMode is sent as 0 rather than as an empty element.
		if (StringUtil.isNullOrEmpty(loginMode)) {
			strBuf.append("<loginMode>0</loginMode>");
		} else {
			strBuf.append("<loginMode>").append(escapeXml(loginMode)).append("</loginMode>");
		}
		if (StringUtil.isNullOrEmpty(srvInfoVer)) {
			strBuf.append("<srvInfoVer/>");
		} else {
			strBuf.append("<srvInfoVer>").append(escapeXml(srvInfoVer)).append("</srvInfoVer>");
		}
		strBuf.append("</root>");
		return strBuf.toString();
	}

	/**
	 * Same entity replacement as the other input classes, so a<b becomes a&lt;b; the null branch
	 * is not reached from pack(), because required fields are validated and optional ones are
	 * tested before the call.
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
