/*
 * Holds login session state in static fields shared by the whole process, and writes login results
 * into McsConfig string keys. In memory it keeps the pending registration and reset types, the
 * random numbers for registration and reset (ResetPwd reads the reset random when building its
 * hash), the offline flag and the time the last token was received. saveConfig runs after a
 * successful login: it stamps the token time, stores the identity, token, password hash,
 * password-protection hashes, token expiry and every server address and setting from
 * LoginResult.serverInfo. isTokenExpire compares the time elapsed since that stamp with the stored
 * expiry. cleanCache removes the stored credentials and resets the in-memory values.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.MD5;
import com.huawei.tep.utils.StringUtil;

public class SaveLoginData {
	/** 临时变量 */
	private static McsAuthNode.RegTyp mRegTyp;
	private static McsAuthNode.ResetType mResetType;
	/**
	 * Converts the expiry, which is counted in seconds, into milliseconds in isTokenExpire.
	 */
	private static final long THOUSAND = 1000;
	public static final String USERTYPE_ACCOUNT = "0";
	public static final String USERTYPE_EMAIL = "2";// 电子邮箱: 2
	public static final String USERTYPE_BINDMOBILE = "10";// 绑定的手机号码:
															// 10
	public static final String USERTYPE_BINDEMAIL = "11";// 绑定的电子邮箱账号: 11
	public static final String PASSTYPE_ORIGINAL = "0";
	public static final String PASSTYPE_DYNAMIC = "1";
	public static final String PASSTYPE_ENCRYTED = "0";
	/** 密码类型：1-动码，2-第三方 */
	public static final String PASSTYPE_THIRDPARTY = "2";
	public static final String CLIENTTYPE = "200001";
	/**
	 * Stays false, the Java default, until set, and cleanCache sets it to true.
	 */
	private static boolean isOffline;
	private static long lastTokenTime;
	/** 注册时的随机数 */
	private static String regRandom;
	/** 重置密码时的随机数 */
	private static String resetRandom;

	/**
	 * The randoms are reset to "" rather than null, so the StringUtil.isNullOrEmpty checks
	 * elsewhere treat them as missing. The user_passtype key is written twice here.
	 */
	public static void cleanCache() {
		McsConfig.setString("user_loginname", null);
		McsConfig.setString("user_loginpass", null);
		McsConfig.setString("user_logintype", null);
		McsConfig.setString("user_passtype", null);
		mRegTyp = null;
		// 临时变量 重置密码登录类型
		mResetType = null;
		isOffline = true;
		// With the time at 0, the elapsed time equals the current epoch milliseconds, so
		// isTokenExpire reports expired for any realistic expiry.
		lastTokenTime = 0;
		// 临时变量注册时产生的随机数
		regRandom = "";
		resetRandom = "";
		McsConfig.setString("user_loginextinfo", null);

		McsConfig.setString("user_passtype", null);

		McsConfig.setString("user_loginxsource", null);
	}

	public static long getLastTokenTime() {
		return lastTokenTime;
	}

	public static String getRegRandom() {
		return regRandom;
	}

	public static String getResetRandom() {
		return resetRandom;
	}

	public static McsAuthNode.RegTyp getmRegTyp() {
		return mRegTyp;
	}

	public static McsAuthNode.ResetType getmResetType() {
		return mResetType;
	}

	public static boolean isOffline() {
		return isOffline;
	}

	public static boolean isTokenExpire() {
		// The multiplication by a long makes the product a long, so large expiries do not overflow
		// int. For example, an expiry of "3600" gives 3,600,000 ms, and a token saved 3,600,001 ms
		// ago counts as expired. An expiry that is not a decimal int makes parseInt throw
		// NumberFormatException.
		return System.currentTimeMillis() - lastTokenTime > Integer.parseInt(McsConfig.get("user_token_expire")) * THOUSAND;
	}

	/**
	 * 登录成功后信息需要保存的内容
	 * 
	 * @param pintype 登录方式
	 */
	public static void saveConfig(LoginResult loginResult, String pintype, String secureId1, String secureId2) {
		// The stamp is taken before anything else and is the base for isTokenExpire.
		lastTokenTime = System.currentTimeMillis();

		McsConfig.setString("user_sysid", loginResult.getUserId());
		McsConfig.setString("user_account", loginResult.getUser());
		McsConfig.setString("user_loginid", loginResult.loginid);

		McsConfig.setString("user_token", loginResult.token);
		// The same key is overwritten by ResetPwd after a successful reset.
		McsConfig.setString("user_pass_sha", loginResult.usrPwd);
		McsConfig.setString("user_pintype", pintype);

		// 密码保护1，2 根据上层传入的type 进行存储
		setUserSecure(loginResult, pintype, secureId1, secureId2);

		// When the server sends no expiry, the previously stored one is kept.
		if (!StringUtil.isNullOrEmpty(loginResult.expiretime))
			McsConfig.setString("user_token_expire", "" + loginResult.expiretime);

		// 服务器地址
		McsConfig.setString("addr_rif", (String) LoginResult.serverInfo.get("rifurl"));
		McsConfig.setString("addr_rif_https", (String) LoginResult.serverInfo.get("rifhttpsurl"));
		McsConfig.setString("addr_ims", (String) LoginResult.serverInfo.get("imsaddr"));
		McsConfig.setString("conf_imsdomain", (String) LoginResult.serverInfo.get("Imsdomain"));
		McsConfig.setString("conf_imsuser", (String) LoginResult.serverInfo.get("imsuser"));
		McsConfig.setString("conf_imspwd", (String) LoginResult.serverInfo.get("imspwd"));
		McsConfig.setString("addr_innerims", (String) LoginResult.serverInfo.get("Innerimsaddr"));
		McsConfig.setString("addr_xmpp", (String) LoginResult.serverInfo.get("xmppaddr"));
		McsConfig.setString("addr_xmppadaptor", (String) LoginResult.serverInfo.get("xmppadaptoraddr"));
		McsConfig.setString("addr_ap", (String) LoginResult.serverInfo.get("apaddr"));
		McsConfig.setString("addr_cab_http", (String) LoginResult.serverInfo.get("cabhttpurl"));
		McsConfig.setString("addr_cab_https", (String) LoginResult.serverInfo.get("cabhttpsurl"));
		McsConfig.setString("addr_cabgroup", (String) LoginResult.serverInfo.get("cabgroupurl"));
		McsConfig.setString("addr_cabsyncml", (String) LoginResult.serverInfo.get("cabsyncmlurl"));
		McsConfig.setString("addr_tep", (String) LoginResult.serverInfo.get("tepurl"));
		McsConfig.setString("addr_voipstun", (String) LoginResult.serverInfo.get("voipStunUrl"));
		McsConfig.setString("addr_portal", (String) LoginResult.serverInfo.get("portalurl"));
		McsConfig.setString("addr_liveupdate", (String) LoginResult.serverInfo.get("liveupdateurl"));
		McsConfig.setString("addr_snsconnector", (String) LoginResult.serverInfo.get("snsconnectorurl"));
		McsConfig.setString("addr_bosh", (String) LoginResult.serverInfo.get("boshurl"));
		McsConfig.setString("addr_chatsipuri", (String) LoginResult.serverInfo.get("ChatServerSIPURI"));
		McsConfig.setString("addr_svnlist", (String) LoginResult.serverInfo.get("svnlist"));

		McsConfig.setString("conf_svnpwd", (String) LoginResult.serverInfo.get("svnpwd"));
		McsConfig.setString("conf_svnuser", (String) LoginResult.serverInfo.get("svnuser"));
		McsConfig.setString("conf_popup", (String) LoginResult.serverInfo.get("popup_mini_window"));
		McsConfig.setString("conf_sms_schedule", (String) LoginResult.serverInfo.get("smsschedule"));
		McsConfig.setString("conf_sms_maxsize", (String) LoginResult.serverInfo.get("smsmaxsize"));
		McsConfig.setString("conf_mms_maxsize", (String) LoginResult.serverInfo.get("mmsmaxsize"));
		McsConfig.setString("conf_email_maxsize", (String) LoginResult.serverInfo.get("emailmaxsize"));
		McsConfig.setString("conf_rvcenabled", (String) LoginResult.serverInfo.get("rvcenabled"));
		McsConfig.setString("conf_hbtime", (String) LoginResult.serverInfo.get("hbtime"));
		McsConfig.setString("conf_orderstat", (String) LoginResult.serverInfo.get("orderStat"));
		McsConfig.setString("conf_enddate", (String) LoginResult.serverInfo.get("endDate"));
		McsConfig.setString("conf_pubkey", (String) LoginResult.serverInfo.get("pubkey"));
		McsConfig.setString("conf_ctdaccesscode", (String) LoginResult.serverInfo.get("ctdaccesscode"));
		McsConfig.setString("user_nduid", loginResult.nduid);
	}

	public static void setLastTokenTime(long lastTokenTime) {
		SaveLoginData.lastTokenTime = lastTokenTime;
	}

	public static void setOffline(boolean isOffline) {
		SaveLoginData.isOffline = isOffline;
	}

	public static void setRegRandom(String regRandom) {
		SaveLoginData.regRandom = regRandom;
	}

	public static void setResetRandom(String resetRandom) {
		SaveLoginData.resetRandom = resetRandom;
	}

	/** 存储密码保护数据 */
	private static void setUserSecure(LoginResult loginResult, String pintype, String n1, String n2) {
		// Type values other than 0, 1 and 2 write nothing.
		int pwdtype = Integer.parseInt(pintype);
		switch (pwdtype) {
			case 0:
			case 1:
				// For types 0 and 1, the answers are hashed alone. secure1 comes from the fourth
				// argument and secure2 from the third.
				McsConfig.setString("user_secure1", MD5.getMD5String(n2));
				// secure2 is written only when its answer is non-empty; otherwise the previously
				// stored value remains.
				if (!StringUtil.isNullOrEmpty(n1)) {
					McsConfig.setString("user_secure2", MD5.getMD5String(n1));
				}
				break;
			case 2:
				// Type 2 prefixes the user and a colon: for example, user "u" and answer "a" hash
				// as MD5("u:a").
				McsConfig.setString("user_secure1", MD5.getMD5String(loginResult.user + ":" + n2));
				if (!StringUtil.isNullOrEmpty(n1)) {
					McsConfig.setString("user_secure2", MD5.getMD5String(loginResult.user + ":" + n1));
				}
				break;
			default:
				break;
		}
	}

	public static void setmRegTyp(McsAuthNode.RegTyp mRegTyp) {
		SaveLoginData.mRegTyp = mRegTyp;
	}

	public static void setmResetType(McsAuthNode.ResetType mResetType) {
		SaveLoginData.mResetType = mResetType;
	}
}
