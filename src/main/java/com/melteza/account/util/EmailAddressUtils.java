package com.melteza.account.util;

import android.text.TextUtils;

public final class EmailAddressUtils
{
	/**
	 * 根据 xxxxx@xxx.com 分离出用户名和域名
	 * <br>@param String emailAddress 地址用户名@域名
	 * @return String[0] = 用户名
	 * <br>String[1] = 域 (xxx.com)
	 */
	public static String[] splitAddress(String emailAddress)
	{
		String[] parts = new String[2];
		String[] aparts = emailAddress.split("@");
		parts[0] = (aparts.length > 0) ? aparts[0] : "";
		parts[1] = (aparts.length > 1) ? aparts[1] : "";
		return parts;
	}

	/** 
	 * 分离域的前半部分和后半部分
	 * <br> @param String mailAddressDomain 分离域为前半部分和后半部分   
	 * @return String[0] = 邮件域的前半部分
	 * <br>String[1] = 邮件域的后半部分
	 */
	public static String[] splitDomainParts(String mailAddressDomain)
	{
		String[] parts = new String[2];
		String[] aparts = mailAddressDomain.split("\\.");
		parts[0] = (aparts.length > 0) ? aparts[0] : "";
		parts[1] = (aparts.length > 1) ? aparts[1] : "";
		return parts;
	}

	/**
	 * 返回邮件地址域名的第一段，如 xxx@qq.com 返回 qq；地址为空时返回空串
	 */
	public static String getDomainLabel(String chineseLabel)
	{
		if (TextUtils.isEmpty(chineseLabel))
		{
			return "";
		}
		else
		{
			String domain = splitAddress(chineseLabel)[1];
			String[] labels = domain.split("\\.");//按照.分离域名
			return (labels.length > 0) ? labels[0] : "";
		}
	}
}
