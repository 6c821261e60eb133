/*
 * Maps folder names between mail servers and the app's Chinese display names, picking a table from
 * the address's domain. It also sorts folders by display name for syncing, visibility and outgoing
 * mail. Each provider table maps a server name to a display name; findFolderKey reads one table in
 * reverse, and toNameMap merges them all. An address that emailDomainPattern does not match gets
 * the empty default table, so its names pass through unchanged.
 */
package cn.cj.pe.activity;

import android.text.TextUtils;

import cn.cj.recipient.Account2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MailFolderNames {

	// 用于获取邮箱地址的域名名称
	public static Pattern emailDomainPattern = Pattern
			.compile("^.*@(.*).(com|cn)$");

	/**
	 * Never filled, so lookups for unknown domains find nothing.
	 */
	public static HashMap<String, String> defaultFolderMap = new HashMap<String, String>();
	public static HashMap<String, String> qqFolderMap = new HashMap<String, String>();
	public static HashMap<String, String> folderMap139 = new HashMap<String, String>();
	public static HashMap<String, String> folderMap126 = new HashMap<String, String>();
	public static HashMap<String, String> synolorFolderMap = new HashMap<String, String>();
	public static HashMap<String, String> gmailFolderMap = new HashMap<String, String>();
	public static HashMap<String, String> sohuFolderMap = new HashMap<String, String>();
	static {
		qqFolderMap.put("Drafts", "草稿箱");
		qqFolderMap.put("Sent Messages", "已发送");
		qqFolderMap.put("Junk", "垃圾邮件");
		qqFolderMap.put("Deleted Messages", "已删除");
		qqFolderMap.put("INBOX", "INBOX");

		folderMap139.put("草稿箱", "草稿箱");
		folderMap139.put("已发送", "已发送");
		folderMap139.put("垃圾邮件", "垃圾邮件");
		folderMap139.put("已删除", "已删除");
		folderMap139.put("INBOX", "INBOX");

		folderMap126.put("草稿箱", "草稿箱");
		folderMap126.put("已发送", "已发送");
		folderMap126.put("垃圾邮件", "垃圾邮件");
		folderMap126.put("已删除", "已删除");
		folderMap126.put("INBOX", "INBOX");

		synolorFolderMap.put("草稿", "草稿箱");
		synolorFolderMap.put("已发送邮件", "已发送");
		synolorFolderMap.put("垃圾邮件", "垃圾邮件");
		synolorFolderMap.put("已删除邮件", "已删除");
		synolorFolderMap.put("INBOX", "INBOX");

		gmailFolderMap.put("[Gmail]/垃圾邮件", "垃圾邮件");
		gmailFolderMap.put("[Gmail]/已删除邮件", "已删除");
		gmailFolderMap.put("[Gmail]/已发邮件", "已发送");
		gmailFolderMap.put("[Gmail]/所有邮件", "所有邮件");
		gmailFolderMap.put("[Gmail]/草稿", "草稿箱");
		gmailFolderMap.put("[Gmail]/重要", "重要");

		sohuFolderMap.put("Drafts", "草稿箱");
		sohuFolderMap.put("Sent", "已发送");
		sohuFolderMap.put("Spam", "垃圾邮件");
		sohuFolderMap.put("Deleted Messages", "已删除");
		sohuFolderMap.put("INBOX", "INBOX");
	}

	// 根据显示名称查找服务器上的文件夹名，找不到时原样返回
	public static String findFolderKey(Account2 acct, String folder) {
		if (acct == null) {
			return null;
		}
		// For a qq.com account, "已发送" is found as the value of "Sent Messages", and that key is
		// returned; a name that matches no table value, compared ignoring case, comes back
		// unchanged.
		HashMap<String, String> map = getFolderMapForAddress(acct.getEmail());
		Set<String> keys = map.keySet();
		for (String key : keys) {
			if (map.get(key).equalsIgnoreCase(folder)) {
				return key;
			}
		}
		return folder;

	}

	/**
	 * Returns a new array on each call, so callers may change it.
	 */
	public static String[] getSpecialFolderNames(){
		return new String[] {
				"已删除",
				"已发送",
				"K9MAIL_INTERNAL_OUTBOX",
				"草稿箱"
		};
	}

	/**
	 * Maps the server names of the given display names, as every provider's map knows them, to
	 * the display name; each display name also maps to itself.
	 */
	public static HashMap<String, String> toNameMap(String[] folderNames) {
		HashMap<String, String> names = new HashMap<String, String>();
		HashMap<?, ?>[] maps = { qqFolderMap, folderMap139, folderMap126, synolorFolderMap, gmailFolderMap, sohuFolderMap };
		for (String name : folderNames) {
			if (name == null) continue;
			// Each name also maps to itself, so a display name passed as a server name still
			// resolves.
			names.put(name, name);
			for (HashMap<?, ?> map : maps) {
				for (Map.Entry<?, ?> e : map.entrySet()) {
					if (name.equals(e.getValue())) names.put((String) e.getKey(), name);
				}
			}
		}
		return names;
	}

	/**
	 * Whether a part without a disposition is stored as an attachment: 139 mail sends its
	 * attachments so.
	 */
	public static boolean usesAttachmentByDefault(Account2 acct) {
		Matcher m = emailDomainPattern.matcher(acct.getEmail());
		// True only when the domain part is 139, in any letter case.
		return m.find() && m.group(1).equalsIgnoreCase("139");
	}

	public static HashMap<String, String> getFolderMapForAddress(String address) {
		Matcher m = emailDomainPattern.matcher(address);
		if (m.find()) {
			String domainPart = m.group(1);
			if (domainPart.equalsIgnoreCase("qq")) {
				return qqFolderMap;
			}
			if (domainPart.equalsIgnoreCase("139")) {
				return folderMap139;
			}
			if (domainPart.equalsIgnoreCase("126")) {
				return folderMap126;
			}
			if (domainPart.equalsIgnoreCase("synolor")) {
				return synolorFolderMap;
			}
			if(domainPart.equalsIgnoreCase("sohu")){
				return sohuFolderMap;	
			}
			if(domainPart.equalsIgnoreCase("gmail")){
				return gmailFolderMap;
			}
		}
		return defaultFolderMap;
	}

	/**
	 * Only the qq domain gives true; the other branches and an unmatched address all give false.
	 */
	public static boolean isQqAccount(Account2 acct) {
		String address = acct.getEmail();
		Matcher m = emailDomainPattern.matcher(address);
		if (m.find()) {
			String domainPart = m.group(1);
			if (domainPart.equalsIgnoreCase("qq")) {
				return true;
			}
			if (domainPart.equalsIgnoreCase("139")) {
				return false;
			}
			if (domainPart.equalsIgnoreCase("126")) {
				return false;
			}
			if (domainPart.equalsIgnoreCase("synolor")) {
				return false;
			}
			if(domainPart.equalsIgnoreCase("gmail")){
				return false;
			}
		}

		return false;
	}

	/**
	 * Compares exact display names; any name other than the five listed, the inbox included,
	 * counts as a user folder.
	 */
	public static boolean isUserFolder(String name) {
		if ( !(name.equals("草稿箱")) && !(name.equals("已发送")) && !(name.equals("已删除")) &&
			 !(name.equals("发件箱"))  && !(name.equals("垃圾筒")) ){
			return true;
		}
		return false;
	}
	
	public static boolean isSyncableFolder(String name) {
		// A null or empty name counts as syncable.
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		// 已发送、已删除、草稿箱、发件箱及虚拟文件夹不同步
		if (!(name.equals("已发送")) &&  !(name.equals("alarm")) && !(name.equals("vip")) &&
				!(name.equals("read")) && !(name.equals("flag"))
				&& !(name.equals("Subscription")) &&  !(name.equals("已删除"))   && !(name.equals("K9MAIL_INTERNAL_OUTBOX")) && !(name.equals("草稿箱")) )
		{
			return true;
		}
		return false;
	}
	
	public static boolean isVisibleFolder(String name) {
		// A null or empty name counts as visible; the xrm_ test matches anywhere in the name, not
		// only at its start.
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		// 虚拟文件夹、发件箱和 xrm_ 标签文件夹不显示
		if (!(name.equals("alarm")) && !(name.equals("vip")) &&
				!(name.equals("read"))&& !(name.equals("Subscription")) 
				&& !(name.equals("flag"))   && !(name.equals("K9MAIL_INTERNAL_OUTBOX")) )
		{
			if (name.indexOf("xrm_") < 0) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isOutgoingFolder(String name) {
		// A null or empty name is not outgoing; only the sent, outbox and drafts display names
		// are.
		if (!TextUtils.isEmpty(name)) {
			if ( (name.equals("已发送")) || (name.equals("发件箱")) || (name.equals("草稿箱"))) {
					return true;
				}
			
		}
		return false;
	}
}
