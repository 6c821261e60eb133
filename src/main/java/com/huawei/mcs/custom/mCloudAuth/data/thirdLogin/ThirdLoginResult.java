/*
 * Holds the reply to a third-party login, parsed by the Simple XML framework from a root element.
 * strict = false lets elements with no matching field be skipped instead of failing the parse.
 * Only returnResult, desc and clientVersion carry @Element mappings, all optional; the other
 * public fields carry no annotation and hold token, user, server and expiry data.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ThirdLoginResult {

	/**
	 * The reply element is named return, a Java keyword, so it is mapped onto returnResult.
	 */
	@Element(name = "return", required = false)
	public String returnResult;

	@Element(name = "desc", required = false)
	public String desc;

	public String sbc;

	public String imspwd; // ims密码

	public String token;

	public String loginid; // 用户ID

	public String heartime; // 心跳时间;

	public String userid; // 用户系统ID

	public String domain; // 所属用户域名

	public String svnuser; // sdp用户名

	public String svnpwd; // sdp密码

	public String svnlist; // svn地址

	public String htslist; // HTS地址

	public Map serverinfo; // 服务器地址

	public String extSecInfo;

	public String account; // 账号

	public String deviceId; // 设备标识

	public int expiretime; // token有效时间

	public int atExpiretime; // accessToken有效时间

	public String usrPwd;

	public String expiryDate; // 密码有效期

	public String authToken;

	public String areaCode;

	public Map<String, Object> userExtInfo;

	public String funcId;

	public String lastloginip; // 登录IP

	@Element(name = "clientVersion", required = false)
	public ClientVersion clientVersion;
	public String srvInfoVer; // 业务入口标识

	 /**
	  * Concatenates all fields into one line, printing null for unset references and 0 for unset
	  * ints.
	  */
	 @Override
	    public String toString() {
	        return "returnResult: " + returnResult + " sbc: " + sbc + " imspwd:" + imspwd + " token: " + token
	                + " loginid: " + loginid + " heartime: " + heartime
	                + " userid: " + userid + " domain: " + domain + " svnuser: "
	                + svnuser + " svnpwd: " + svnpwd + " svnlist: " + svnlist
	                + " htslist: " + htslist + " serverinfo: " + serverinfo + " extSecInfo: "
	                + extSecInfo + " account: " + account + " deviceId: " + deviceId + " expiretime: "
	                + expiretime + " usrPwd: " + usrPwd + " expiryDate: " + expiryDate + " authToken: " + authToken + " areaCode: " + areaCode + " userExtInfo: " + userExtInfo+" funcId:"+funcId+" lastloginip:"+lastloginip+" clientVersion: "
	                + clientVersion+" atExpiretime:"+atExpiretime+" srvInfoVer:"+srvInfoVer;
	    }
}
