/*
 * Creates, configures, verifies, exports and removes mail accounts held by AccountManager.
 * createAccount builds default IMAP/SMTP URIs from the address, looks the domain up in the
 * providers XML resource, and hands the account to configureFromProvider on a match or to
 * configureAccount otherwise. Both fill in folders, check interval and class filter.
 * verifyConnection then tests the settings on an AccountSetupTask thread, and ConnectionCallback
 * reports the result to a Handler. The singleton keeps per-setup state (address, password, built
 * URIs, last ServerSettings) in instance fields that each setup overwrites.
 */
package com.melteza.account.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.cj.recipient.Account;
import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.ClassFilter;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.activity.MessageList;
import cn.cj.pe.bind.AccountSetupTask;
import cn.cj.pe.bind.UnbindTask;
import cn.cj.pe.ippush.IPPushService;
import cn.cj.pe.mail.ConnectionSecurity;
import cn.cj.pe.mail.ServerSettings;
import cn.cj.pe.mail.StoreUri;
import cn.cj.pe.mail.TransportUri;
import cn.cj.pe.search.LocalSearch;
import cn.cj.pe.sync.ListenerRegistry;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.account.security.DesCipher;
import com.melteza.cloud.CloudManager;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.SessionManager;
import com.melteza.managers.SyncManager;
import com.melteza.managers.UserInfoManager;
import com.melteza.managers.wedgit.EmailAppWidgetProvider;
import com.melteza.protect.AppLockManager;
import com.melteza.util.AuthCode;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;
import com.melteza.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class AccountSetup {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static AccountSetup instance=null;

	/**
	 * Every getInstance call resets this to 0.
	 */
	protected int setupStep = 0;
	/**
	 * Set true by createAccount and false by changePassword.
	 */
	private boolean configuring;
	/**
	 * URL-encoded user part used in the URIs built by createAccount: the local part when SSL is
	 * requested, the whole address otherwise.
	 */
	private String encodedUser;
	private String email;
	private String password;
	private boolean useSsl;
	/**
	 * Last ServerSettings built by configureAccount for the incoming store.
	 */
	private ServerSettings serverConfig;
	/**
	 * Default incoming and outgoing URIs from the latest createAccount call, passed on to the
	 * configure methods.
	 */
	private URI incomingUri;
	private URI outgoingUri;
	private int accountType;

	private AccountSetup(){}

	public static Account getDefaultAccount(Context context){
		AccountManager manager = AccountManager.getInstance(context);
		return manager.getDefaultAccount();
	}
	public static Account2 getAccountByName(Context context, String accountName){
		AccountManager manager = AccountManager.getInstance(context);
		return manager.getAccount(accountName);
	}
	
	public static Account2 findMatchingAccount(Context context,String user,String type){
		if(TextUtils.isEmpty(user) || TextUtils.isEmpty(type)){
			return null;
		}
		Account2[] allAccounts = AccountManager.getInstance(context).getAccounts();
		
		if (allAccounts != null && allAccounts.length > 0) {
			for (Account2 account : allAccounts) {
				if((user.equals(account.getEmail()) || user.equals(account.getLoginName()+"@139.com"))
						&& (account.getStoreUri().startsWith("imap") && type.startsWith("imap")
						|| account.getStoreUri().startsWith("pop") && type.startsWith("pop"))){
					return account;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获得单例对象
	 */
	public static AccountSetup getInstance(){
		if(instance==null){
			synchronized (AccountSetup.class) {
				if(instance==null){
					instance= new AccountSetup();
				}
			}
		}
		
		// The reset runs on every call, so callers that ignore the result still reset the step.
		instance.setupStep = 0;
		return instance;
	}

	/**
	 * An attribute may be a resource reference or a literal. A resource id of zero means a
	 * literal, which is returned as written, or null if the attribute is absent.
	 */
	private static String getXmlAttribute(XmlResourceParser xml,
			String name, Context ctx) {
		int resId = xml.getAttributeResourceValue(null, name, 0);
		if (resId == 0) {
			return xml.getAttributeValue(null, name);
		} 
		else {
			return ctx.getString(resId);
		}
	}

	/**
	 * 根据域名 获取 providers 中的配置信息
	 */
	public final AccountInfo findProviderByDomain(Context context,
			String domain){
		// Reads the XML events in order. A provider start tag whose domain equals the argument,
		// ignoring case, creates the result. The incoming and outgoing tags that follow fill its
		// URIs and username templates, and that provider's end tag returns it. Incoming and
		// outgoing tags are ignored while no provider has matched.
		try {
			XmlResourceParser xml = context.getResources().getXml(
					R.xml.providers);
			int xmlEventType;
			AccountInfo provider = null;
			while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
				if (xmlEventType == XmlResourceParser.START_TAG
						&& "provider".equals(xml.getName())) {
					String providerDomain = getXmlAttribute(xml, "domain",
							context);
					if (domain.equalsIgnoreCase(providerDomain)) {
						// The id, label, domain and note attributes go to accountName,
						// displayName, secret and level.
						provider = new AccountInfo(this);
						provider.accountName = getXmlAttribute(xml, "id",
								context);
						provider.displayName = getXmlAttribute(xml, "label",context);
						provider.secret = getXmlAttribute(xml, "domain",context);
						provider.level = getXmlAttribute(xml, "note",context);
					}
				} else if (xmlEventType == XmlResourceParser.START_TAG
						&& "incoming".equals(xml.getName()) && provider != null) {
					// The incoming uri and username template go to endpointUri and endpointHost,
					// which configureFromProvider reads.
					provider.endpointUri = new URI(getXmlAttribute(xml, "uri",
							context));
					provider.endpointHost = getXmlAttribute(xml, "username",
							context);
				} else if (xmlEventType == XmlResourceParser.START_TAG
						&& "outgoing".equals(xml.getName()) && provider != null) {
					// The outgoing username template goes to region. A missing attribute leaves it
					// null, and configureFromProvider then builds a transport URI without
					// credentials.
					provider.callbackUri = new URI(getXmlAttribute(xml, "uri",
							context));
					provider.region = getXmlAttribute(xml, "username", context);
				} else if (xmlEventType == XmlResourceParser.END_TAG
						&& "provider".equals(xml.getName()) && provider != null) {
					return provider;
				}
			}
		} catch (Exception e) {
		}
		// A domain that is not listed, or any parse or URI error, ends here with null, and
		// createAccount then falls back to configureAccount.
		return null;
	}
	
	/**
	 * Returns the password field of the decoded store URI, or "" for a null account.
	 */
	public static String getServerName(Account2 acc){
		if(acc == null){
			return "";
		}
		String strServer = "";
		ServerSettings server= StoreUri.decode(acc.getStoreUri());
		strServer = server.password;
		return strServer;
	}
	/**
	 * Builds a UTF-8 form body that describes both servers of the account. Both passwords are
	 * DES-encrypted with one key derived from a fixed seed and the current time in milliseconds,
	 * and that same time is sent as the timestamp field. Returns null only if UTF-8 is
	 * unsupported.
	 */
	public static StringEntity buildServerConfigEntity(Context context,Account2 account) {
		String incoming = account.getStoreUri();
		String outgoing = account.getTransportUri();
		StringEntity entity = null;
		ServerSettings recvServer = StoreUri.decode(incoming);
		ServerSettings sendServer = TransportUri.decode(outgoing);
		List<NameValuePair> serverConfig = new ArrayList<NameValuePair>();

		serverConfig
				.add(new BasicNameValuePair("ver", NetworkUtil
						.getVersionName(context)));
		serverConfig.add(new BasicNameValuePair("address", account.getEmail()));
		long timeStamp = System.currentTimeMillis();
		String encrypPass = DesCipher.deriveKey("YOUR_KEY_SEED", String.valueOf(timeStamp));
		String rencoded = DesCipher.encrypt(recvServer.password, encrypPass);
		String sencoded = DesCipher.encrypt(sendServer.password, encrypPass);
		serverConfig.add(new BasicNameValuePair("recv_pwd", rencoded));
		serverConfig.add(new BasicNameValuePair("recv_server", recvServer.host));
		serverConfig.add(new BasicNameValuePair("recv_port", recvServer.port
				+ ""));
		// Any store URI that does not start with imap is reported as pop3.
		if (incoming.startsWith("imap")) {
			serverConfig.add(new BasicNameValuePair("recv_proto", "imap"));
		} else {
			serverConfig.add(new BasicNameValuePair("recv_proto", "pop3"));
		}
		if (incoming.contains("+ssl:")) {
			serverConfig.add(new BasicNameValuePair("recv_ssl", "1"));
		} else {
			serverConfig.add(new BasicNameValuePair("recv_ssl", "0"));
		}

		serverConfig.add(new BasicNameValuePair("send_pwd", sencoded));
		serverConfig.add(new BasicNameValuePair("send_server", sendServer.host));
		serverConfig.add(new BasicNameValuePair("send_port", sendServer.port
				+ ""));
		if (outgoing.contains("+ssl:")) {
			serverConfig.add(new BasicNameValuePair("send_ssl", "1"));
		} else {
			serverConfig.add(new BasicNameValuePair("send_ssl", "0"));
		}
		// The outgoing protocol is always reported as smtp.
		serverConfig.add(new BasicNameValuePair("send_proto", "smtp"));
		serverConfig.add(new BasicNameValuePair("timestamp", timeStamp+""));

		try {
			entity = new UrlEncodedFormEntity(serverConfig, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}
	
	/**
	 * Removes the account from the listener registry first, then from AccountManager; null is
	 * ignored. ConnectionCallback and clearUserData use this to delete accounts.
	 */
	public static void persistAccount(Account2 acc, Context context){
		if(acc!=null){
			
			ListenerRegistry.getInstance(M9.app).deleteAccount(context, acc);
			
			AccountManager manager = AccountManager.getInstance(context);
			manager.deleteAccount(acc);
		}
	}
	/**
	 * True whenever any account exists, because findPrimaryAccount falls back to the first
	 * account.
	 */
	public static boolean hasDefaultAccount(Context context){
		return findPrimaryAccount(context)!=null ? true : false;
	}
	/**
	 * Prefers the first account of type 1, otherwise the first account in the array, and returns
	 * null when there are none.
	 */
	public static Account2 findPrimaryAccount(Context context){
		AccountManager manager = AccountManager.getInstance(context);
		Account2[] accounts = manager.getAccounts();
		if(accounts!=null && accounts.length>0){
			for(Account2 acc : accounts){
				if(acc.getAccountType()==1){
					return acc;
				}
			}
			return accounts[0];
		}else{
			return null;
		}
	}
	/**
	 * Serializes the accounts into one string. accounts[0] forms a header of six fields: store
	 * password, sender name, description, link id, valid time and kind. Each other account that is
	 * not type 1 and whose id differs from driverAccountName is appended after the account
	 * separator with seven fields: address, store password, store URI, transport URI, link id,
	 * valid time and kind. Fields are joined by the field separator, and the whole string goes
	 * through AuthCode.crypt. Returns null unless the first account is type 1.
	 */
	public static String exportAccounts(Context context, String driverAccountName){
		String accountStr = null;
		AccountManager manager = AccountManager.getInstance(context);
		Account2[] accounts = manager.getAccounts();
		StringBuilder strArr = new StringBuilder();
		String strHead = "";
		String strSplit = "@@@4dgh43syxnga653@@@";//account分割符
		String strPartion = "@@453453426653@@";//各字段分割符
		if(accounts!=null && accounts.length > 0 && 1 == accounts[0].getAccountType()){
			//主账号
			getInstance();
			strHead += AccountSetup.getServerName(accounts[0]) + strPartion;
			strHead += accounts[0].getSenderName() + strPartion;
			
			strHead += accounts[0].getDescription() + strPartion;
			strHead += accounts[0].getLinkId() + strPartion;
			strHead += accounts[0].getValidTime() + strPartion;
			strHead += accounts[0].getAccountKind();
			strArr.append(strHead);
		       
			for(int j = 0; j < accounts.length; j++){

				// Index 0 is type 1 here, so the header account is never repeated.
				if(1 != accounts[j].getAccountType() && !accounts[j].getAccountId().equals(driverAccountName)){
					strHead = "";
					strHead += accounts[j].getEmail() + strPartion;
					strHead += AccountSetup.getServerName(accounts[j]) + strPartion;
					strHead += accounts[j].getStoreUri() + strPartion; //接收设置
					strHead += accounts[j].getTransportUri() + strPartion; //发送设置

					strHead += accounts[j].getLinkId() + strPartion;
					strHead += accounts[j].getValidTime() + strPartion;
					strHead += accounts[j].getAccountKind();
			    		
					strArr.append(strSplit + strHead);
				}
				
			}
			accountStr = strArr.toString();
			AuthCode helper = new AuthCode();
			accountStr = helper.crypt(accountStr, "DECODE",
					"YOUR_EXPORT_KEY");
			return accountStr;
		}
		return null;
	}

	public static Account2[] getAllAccounts(Context context){
		return AccountManager.getInstance(context).getAccounts();
	}

	public static String getDefaultServerName(Context context){
		return getServerName(findPrimaryAccount(context));
	}

	public static String getPrimaryEmail(Context context){
		Account2 account = findPrimaryAccount(context);
		if(account == null){
			return "";
		}
		if(!TextUtils.isEmpty(account.getLoginName())){
			return account.getLoginName() + "@139.com";
		}
		return findPrimaryAccount(context).getEmail();
	}

	public static String getDefaultAccountUser(Context context){
		Account2 account = findPrimaryAccount(context);
		return account == null ? "" : account.getLoginName();
	}

	/**
	 * With an empty driverAccountName, only type 1 accounts and accounts whose id is "" are left
	 * out.
	 */
	public static String getAccountBackup(Context context){
		return exportAccounts(context, "");
	}

	/**
	 * 退出登录：清空各模块的登录状态并删除全部账户
	 */
	public static void clearUserData(Context context){
		// Session, sync time, app lock, user info, cloud and contact state are all reset before
		// any account is deleted.
		SessionManager.getInstance().setSessionId("");
		SyncManager.getInstance().setLastSyncTime(0L);
		AppLockManager.getInstance();
		AppLockManager.clearPassword();
		UserInfoManager.getInstance().setUserInfo("");
		SessionManager.getInstance().setSessionTime(0L);
		SessionManager.getInstance().setCookie("");
		SessionManager.getInstance().setUserId("");
		SessionManager.getInstance().setFirstLogin(true);
		CloudManager.getInstance().setFileNodes((McloudFileNode[]) null);
		McloudSdk.getInstance().set("user_token", "");
		ContactCache.getInstance().setContacts(null);
		ContactCache.getInstance();
		getInstance();
		// The default account's login name is read while accounts still exist; after the deletion
		// loop below it would be "".
		ContactCache.clear(getDefaultAccountUser(context));
		SessionManager.getInstance().setNickName("");
		getInstance();
		String loginName = getDefaultAccountUser(context);
		// The unbind runs on its own thread, using the login name captured before deletion.
		new UnbindTask(loginName).start();
		IPPushService.getInstance();
		IPPushService.stop();
		Account2[] accounts = AccountManager.getInstance(context).getAccounts();
		// Deletes every account, walking the array from the end.
		for(int i = accounts.length - 1; i >= 0; i--){
			persistAccount(accounts[i], context);
		}
		// Widgets refresh only after all accounts are gone.
		EmailAppWidgetProvider.updateWidgets(context);
	}

	
	public final Account2 createAccount(Context context,String email,String psw,boolean useSsl,int type){
		if(TextUtils.isEmpty(email) || TextUtils.isEmpty(psw)){
			return null;
		}
		this.email=email;
		this.password=psw;
		this.useSsl=useSsl;
		this.accountType=type;
		configuring=true;
		
		String[] parts = EmailAddressUtils.splitAddress(email);
		String domain = parts[1];
		try {
			// The password is URL-encoded before it goes into the URI user info.
			String password = URLEncoder.encode(psw, "UTF-8");
			if (this.useSsl) {
				this.encodedUser = URLEncoder.encode(parts[0], "UTF-8");
				this.incomingUri = new URI("imap+ssl",
						this.encodedUser + ":" + password, "imap." + domain, Integer.valueOf("993")
								.intValue(),
						null, null, null);
				this.outgoingUri = new URI("smtp+ssl",
						this.encodedUser + ":" + password  +":" + "AUTOMATIC", "smtp."
								+ domain, Integer.valueOf("465").intValue(),
						null, null, null);
			} else {
				this.encodedUser = URLEncoder.encode(email, "UTF-8");
				this.incomingUri = new URI("imap+ssl",
						this.encodedUser + ":" + password, "imap." + domain, Integer.valueOf("993")
								.intValue(),
						null, null, null);
				this.outgoingUri = new URI("smtp+ssl",
						this.encodedUser + ":" + password + ":" + "AUTOMATIC", "smtp."
								+ domain, Integer.valueOf("465").intValue(),
						null, null, null);
			}
		} catch (UnsupportedEncodingException usee) {

		} catch (URISyntaxException use) {

		}
		
		Account2 account = AccountManager.getInstance(context).newAccount(email, "imap");
		account.setAccountType(type);
		account.setUseSsl(useSsl);
		
		// A providers entry for the domain takes precedence; the default URIs are still passed on
		// so configureFromProvider can fall back to them.
		AccountInfo parseAccount = this.findProviderByDomain(context, domain);
		if(parseAccount == null){
			configureAccount(email, psw, account, context,
					this.incomingUri, this.outgoingUri);
		}else{
			configureFromProvider(email, psw, account, parseAccount,
					this.incomingUri, this.outgoingUri);
		}
		
		return account;
	}
	/**
	 * Sets modify_password in the common prefs, puts the new password into both decoded server
	 * settings, and re-encodes them onto the account. It then verifies with finishing set to true,
	 * so a failed check does not make ConnectionCallback delete the account.
	 */
	public final void changePassword(Context context, Handler uiHandler, Account2 account, String newPassword) {
	
	    PrefsHelper.getCommonPrefs(context).edit().putBoolean("modify_password", true).commit();
		this.configuring = false;
		final String email = account.getEmail();

		ServerSettings incomingServer = StoreUri.decode(account.getStoreUri());
		ServerSettings codecServer = TransportUri.decode(account.getTransportUri());
		incomingServer = incomingServer.newPassword(newPassword);
		codecServer = codecServer.newPassword(newPassword);
		account.setTransportUri(TransportUri.encode(codecServer));
		account.setStoreUri(StoreUri.encode(incomingServer));

		verifyConnection(context, account, uiHandler, true);
	}

	/**
	 * Starts an AccountSetupTask for the account, and its result reaches uiHandler through
	 * ConnectionCallback. With mFinishing false, a failure deletes the account.
	 */
	public final void verifyConnection(Context context, Account2 account,Handler uiHandler,
            boolean mFinishing) {
        AccountSetupTask asTask = new AccountSetupTask(account, mFinishing, new ConnectionCallback(this, uiHandler, mFinishing, account, context));
        asTask.start();
    }

	/**
	 * The setting "melteza.mail.servers" (a system property, unset in normal use) points server
	 * names the code builds at other servers, e.g. a mail server on this machine:
	 * "imap.139.com:993=127.0.0.1:3993;smtp.139.com:465=127.0.0.1:3465".
	 */
	static String redirectServer(String uri) throws URISyntaxException {
		String servers = System.getProperty("melteza.mail.servers");
		if (TextUtils.isEmpty(servers)) {
			return uri;
		}
		URI parsed = new URI(uri);
		String server = parsed.getHost() + ":" + parsed.getPort();
		for (String pair : servers.split(";")) {
			String[] fromTo = pair.split("=");
			if (fromTo.length == 2 && fromTo[0].trim().equalsIgnoreCase(server)) {
				int at = uri.lastIndexOf(server);
				return uri.substring(0, at) + fromTo[1].trim() + uri.substring(at + server.length());
			}
		}
		return uri;
	}

	/**
	 * providers 配置中没有对应域名时，用传入的收发服务器 URI 配置账户
	 */
	public final void configureAccount(String email, String password,
			Account2 account, Context context, URI storeUri, URI transportUri) {
		// Returns early, changing nothing, for an empty address, a null account or either URI
		// null.
		if(TextUtils.isEmpty(email)){
			return ;
		}
		
		if(TextUtils.isEmpty(email)){
			return ;
		}
		if (account==null)
			return ;
		
		if(storeUri==null || transportUri==null){
			return ;
		}

		String[] parts = EmailAddressUtils.splitAddress(email);
		String domain = parts[1];
		
		account.setEmail(email);
		// This store URI is replaced below by one re-encoded from ServerSettings.
		account.setStoreUri(storeUri.toString());
		account.setTransportUri(transportUri.toString());

		account.setDraftsFolder(context
				.getString(R.string.special_mailbox_name_drafts));
		account.setTrashFolder(context
				.getString(R.string.special_mailbox_name_trash));
		  account.setSentFolder(context
				.getString(R.string.special_mailbox_name_sent));
		account.setArchiveFolder(context.getString(R.string.special_mailbox_name_archive));
		if (domain.endsWith(".yahoo.com"))
		{
			account.setSpamFolder("Bulk Mail");
		}
		else
		{
			account.setSpamFolder(context
				.getString(R.string.special_mailbox_name_spam));
		}
		try {
			ConnectionSecurity connectionSecurity;
			String scheme;

			scheme = storeUri.getScheme();
			// Any scheme containing "ssl", such as imap+ssl, selects SSL_TLS_OPTIONAL; all others
			// select NONE.
			if (scheme.contains("ssl")) {
				connectionSecurity = ConnectionSecurity.SSL_TLS_OPTIONAL;
			} else {
				connectionSecurity = ConnectionSecurity.NONE;
			} 

			String storeHost, storeType;
			int storePort;

			storeHost = storeUri.getHost();
			storePort = Integer.valueOf(storeUri.getPort());
			

			// The store type is chosen by port alone: 143 or 993 means IMAP, and any other port
			// means POP3, whatever the scheme. Example: createAccount's imap+ssl URI on port 993
			// becomes IMAP with SSL_TLS_OPTIONAL.
			if (storePort == 143 || storePort == 993) {
				storeType = "IMAP";
				account.refreshStoreSettings();
			} else {
				storeType = "POP3";
				account.refreshStoreSettings();
			}
			Map<String, String> extra = null;
	        if ("IMAP".equals(storeType)) {
	        	extra = new HashMap<String, String>();
	            extra.put("autoDetectNamespace", Boolean.toString(true));
	        }

			// The rebuilt settings carry PLAIN auth and the raw, not URL-encoded, address and
			// password. The result is also kept in serverConfig.
			serverConfig = new ServerSettings(storeType, storeHost, storePort,
					connectionSecurity, "PLAIN", email,
					password, extra);

			account.setStoreUri(StoreUri.encode(serverConfig));
				account.enableNetworkType("MOBILE");
				account.enableNetworkType("WIFI");
				account.enableNetworkType("OTHER");

			// A webdav store serves as its own transport.
			if (new URI(account.getStoreUri()).getScheme().startsWith(
					"webdav")) {
				account.setTransportUri(account.getStoreUri());
			}

			// The redirect is applied after both URIs are final, so the rewrite sees their encoded
			// host and port.
			account.setStoreUri(redirectServer(account.getStoreUri()));
			account.setTransportUri(redirectServer(account.getTransportUri()));
			String[] parts2 = EmailAddressUtils.splitAddress(email);

			account.setName(parts2[0]);
			account.setDescription(context.getResources().getString(
					R.string.account_description2));
			account.setEnabled(true);
			account.applyDefaults();

			// Type 1 accounts get a check interval of -2; all others get 15.
			if(account.getAccountType()==1){
				account.setCheckInterval(-2);
			}else{
				account.setCheckInterval(15);
			}
			
			//头等舱
			if(email.contains("@gmail.") || email.contains("@example.")
				|| email.contains("@qq.") || email.contains("@sina.")){
				account.setClassFilter(ClassFilter.FIRST_CLASS);
			}else{
				account.setClassFilter(ClassFilter.NONE);
			}

		} catch (URISyntaxException use) {
			// URI errors are only logged, and any other failure shows a long toast with the error
			// message. Either way, the account keeps whatever was set before the failure.
			use.printStackTrace();
		} catch (Exception e) {
			String message = context.getString(
					R.string.account_setup_bad_uri, e.getMessage());
			ToastUtil.show(M9.app,message, Toast.LENGTH_LONG);
			ToastUtil.flush();
		}
	}
	
	
	public final void configureFromProvider(String email, String password, Account2 account, AccountInfo mAccount, URI storeUri, URI transportUri)
	{
		// This runs before the guards, so any account that is not type 1 becomes type 2 even when
		// setup then stops early.
		if (account.getAccountType() != 1)
		{
			account.setAccountType(2);
		}
		if (TextUtils.isEmpty(email))
		{
			return ;
		}
		else if(TextUtils.isEmpty(email))
		{
			return;
		}
		else if (account == null)
		{
			return;
		}
		if ((storeUri == null) || (transportUri == null))
		{
			return;
		}
		if (mAccount == null)
		{
			return;
		}
		String[] parts = EmailAddressUtils.splitAddress(email);
		String user = parts[0];
		String domain = parts[1];

		try
		{
			String encodedUser = URLEncoder.encode(user, "UTF-8");
			String encodedPassword = URLEncoder.encode(password, "UTF-8");
			String incomingUserName = mAccount.endpointHost.replaceAll("\\$email", email);
			incomingUserName = incomingUserName.replaceAll("\\$user", encodedUser);
			incomingUserName = incomingUserName.replaceAll("\\$domain", domain);
			URI incomingUri = mAccount.endpointUri;
			URI outgoingUri = mAccount.callbackUri;
			// Keeps the scheme, host and port of the provider URI and inserts user:password.
			URI newStoreUri = new URI(incomingUri.getScheme(), incomingUserName + ":" + encodedPassword, incomingUri.getHost(), incomingUri.getPort(), null, null, null);
			URI newTransportUri;
			if (mAccount.region != null)
			{
				String outgoingUserName = mAccount.region.replaceAll("\\$email", email);
				outgoingUserName = outgoingUserName.replaceAll("\\$user", encodedUser);
				outgoingUserName = outgoingUserName.replaceAll("\\$domain", domain);
				newTransportUri = new URI(outgoingUri.getScheme(), outgoingUserName + ":" + encodedPassword, outgoingUri.getHost(), outgoingUri.getPort(), null, null, null);
			}
			else
			{
				newTransportUri = new URI(outgoingUri.getScheme(), null, outgoingUri.getHost(), outgoingUri.getPort(), null, null, null);
			}
            
			if (account == null)
			{
				AccountManager manager = AccountManager.getInstance(M9.app);
				account = manager.newAccount(email, "imap");
			}
			account.setEmail(email);
			account.setStoreUri(newStoreUri.toString());
			account.setTransportUri(newTransportUri.toString());

			account.setDraftsFolder(M9.app.getString(R.string.special_mailbox_name_drafts));
			account.setTrashFolder(M9.app.getString(R.string.special_mailbox_name_trash));
			account.setArchiveFolder(M9.app.getString(R.string.special_mailbox_name_archive));
			// Yahoo is detected here from the provider's incoming host, whereas configureAccount
			// checks the address domain.
			if (incomingUri.getHost().toLowerCase().endsWith(".yahoo.com"))
			{
				account.setSpamFolder("Bulk Mail");
			}
			else
			{
				account.setSpamFolder(M9.app.getString(R.string.special_mailbox_name_spam));
			}
			account.setSentFolder(M9.app.getString(R.string.special_mailbox_name_sent));
			account.refreshStoreSettings();
			if (newStoreUri.toString().startsWith("pop3"))
			{
				account.refreshStoreSettings();
			}
			parts = EmailAddressUtils.splitAddress(email);
			account.setName(parts[0]);
			account.setDescription(M9.app.getResources().getString(R.string.account_description2));
			account.setEnabled(true);
			account.applyDefaults();
	
			
			if(account.getAccountType()==1){
				account.setCheckInterval(-2);
			}else{
				account.setCheckInterval(15);
			}
			
			//头等舱
			if(email.contains("@gmail.") || email.contains("@example.")
				|| email.contains("@qq.") || email.contains("@sina.")){
				account.setClassFilter(ClassFilter.FIRST_CLASS);
			}else{
				account.setClassFilter(ClassFilter.NONE);
			}
		}
		catch (UnsupportedEncodingException usee)
		{
			return;
		}
		catch (URISyntaxException use)
		{
			// A malformed provider URI falls back to configureAccount with the default URIs from
			// createAccount; an encoding failure just returns.
			configureAccount(email, password, account, M9.app, storeUri, transportUri);
		}
	}

	public final boolean openAccountInbox(final Account2 account,
			final Context context,boolean isOpenInbox) {
		LocalSearch search = new LocalSearch(account.getInboxFolder());

		search.addFolder(account.getInboxFolder());
		search.addAccount(account.getAccountId());

		final String mailboxName = "13" + "---" + System.currentTimeMillis();

		MessageList.actionDisplaySearch(context, search, false,isOpenInbox);
		
		// After 3 seconds, ActivityFinishTask finishes the given context with result 5; the method
		// itself always returns true.
		Timer mTimertask = new Timer();
		mTimertask.schedule(new ActivityFinishTask(this, context), 3000);
		
		return true;
	}

	/**
	 * 在新线程中执行 DirectSaveTask
	 */
	public final void runInBackground(Context mContext,Account2 mAccount) {
		// Runs DirectSaveTask with this instance, the context and the account on a new thread, and
		// returns at once.
		Thread testSettingsInBackground = new Thread( new DirectSaveTask(this, mContext, mAccount));
		testSettingsInBackground.start();

	}

	public final BaseAdapter createAccountAdapter(final Context mContext, boolean flag) {
		// Returns a new AliasListAdapter bound to this instance, with flag passed through.
		return new AliasListAdapter( this, mContext, flag);
	}

}
