/*
 * Collects app statistics and crash logs and posts them to a statistics server with FinalHttp.
 * reportStatus, checkLogin, requestLogin and checkVersionUpdate look at the stored installation id
 * and the default account's login profile id, then queue message 1, 2 or 3 on ReportHandler, which
 * calls the matching send method on the main looper. A successful install reply saves the
 * installation id and requests login; a successful login reply saves the profile id and, for
 * request code 1, uploads the held crash log. writeCrashLog and sendCrashLogs share sendLog.txt
 * and a send flag in the error-log preferences.
 */
package com.melteza.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;

import com.melteza.about.FeedBackActivity;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Used as a single shared instance from getInstance; the private constructor blocks other
 * instances.
 */
public class StatisticsReporter {
	
	/**
	 * Uploads the log left by writeCrashLog, but only while the send flag is set, choosing mail,
	 * an installation-id post, a deferred login or a profile-id post from the account state.
	 */
	public final void sendCrashLogs(final Context context) {
		if (PrefsHelper.getErrorLogPrefs(M9.appContext).getBoolean("send", false)) {
			// The flag is cleared before anything is read, so each stored log gets one attempt
			// unless the no-profile branch sets it again.
			PrefsHelper.getErrorLogPrefs(M9.appContext).edit().putBoolean("send", false).commit();
			File fileDir = null;
			// The same directory rule as writeCrashLog, so both look for sendLog.txt in one place.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				fileDir = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/" + "pushemail");
			} else {
				fileDir = new File(Environment.getDataDirectory().getPath()
						+ "/" + "pushemail");
			}
			String title = null;
			String detail = null;
			String crashTime = null;
			
			try {
				FileInputStream logInput = null;
				
				File configFile = new File(fileDir, "sendLog.txt");
				logInput = new FileInputStream(configFile);
				InputStreamReader inputreader = new InputStreamReader(logInput);
				BufferedReader buffreader = new BufferedReader(inputreader);
				StringBuilder builder = new StringBuilder();
				String line = "";
				int i = 0;
				while ((line = buffreader.readLine()) != null) {
					// Takes the epoch-millisecond value from the crashTime line that writeCrashLog
					// writes.
					if (line.contains("crashTime:"))
						crashTime = line.replace("crashTime:", "").trim();
					
					// 前三行为日志头，第一行替换为代码版本
					if (i != 0 && i != 1 && i != 2) {
						builder.append(line);
						builder.append("\r\n");
					} else if (i == 0) {
						builder.append("报错代码版本: " + NetworkUtil.getVersionCode(context));
						builder.append("\r\n");
					}
					i++;
				}
				buffreader.close();
				
				// Accounts matched by isTestAccount get the log as feedback mail instead of a
				// server post; the log file is not deleted on this path.
				if (isTestAccount()) {
					title = "闪退日志 V"+NetworkUtil.getVersionName(context)+"_"+NetworkUtil.getVersionCode(context);
					detail = builder.toString();
					FeedBackActivity.sendFeedbackMail(title, detail);
					return;
				} else {
					detail = builder.toString();
					
					final String c_detail = detail;
					final String c_crashTime = crashTime;
					try {
						Account2 account = AccountManager.getInstance(context).getDefaultAccount();
						// With no default account, post under the installation id if one is
						// stored, otherwise fall back to checkVersionUpdate; the log file is kept
						// in both cases.
						if (account == null) {
							if (!TextUtils.isEmpty(getInstallId())) {
								FinalHttp badFinalHttp = new FinalHttp();
								AjaxParams ajaxParams = new AjaxParams();
								ajaxParams.put("installationId", getInstallId());
								ajaxParams.put("crashTime", c_crashTime);
								ajaxParams.put("detail", c_detail);
								badFinalHttp.post("https://stats.example/peStatistics/clientInterface/crash", ajaxParams, new AnonymousCrashCallback(this));
							} else {
								checkVersionUpdate();
							}
							return;
						} else if (TextUtils.isEmpty(account.getLoginProfileId())) {
							PrefsHelper.getErrorLogPrefs(M9.appContext).edit().putBoolean("send", true).commit();
							requestLogin(1);
							return;	
						}
						
						// Only this branch deletes sendLog.txt, and it does so before the request
						// is sent.
						configFile.delete();
						FinalHttp badFinalHttp = new FinalHttp();
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("loginProfileId", account.getLoginProfileId());
						ajaxParams.put("crashTime", c_crashTime);
						ajaxParams.put("detail", c_detail);
						badFinalHttp.post("https://stats.example/peStatistics/clientInterface/crash", ajaxParams, new LoggedCrashCallback(this));
					} catch (Exception e) {
						return;
					}
				}
			} catch (IOException e) {
				return;
			}
		}
	}
	
	/**
	 * Writes the throwable's stack trace under a short header to sendLog.txt and sets the send
	 * flag, so the next sendCrashLogs call uploads it.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void writeCrashLog(Throwable ex) {
		File fileDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fileDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + "pushemail");
		} else {
			fileDir = new File(Environment.getDataDirectory()
					.getPath() + "/" + "pushemail");
		}
		
		try {
			// The directory may not exist yet on a first crash.
			if (!fileDir.exists())
				fileDir.mkdirs();
			
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			
			String result = writer.toString();
			StringBuffer sb = new StringBuffer();
			sb.append("报错时间:") .append(new Date(System.currentTimeMillis()).toLocaleString()+"\n");
			// This millisecond value is what sendCrashLogs reads back as crashTime.
			sb.append("crashTime:") .append(System.currentTimeMillis()+"\n\n");
			sb.append("\n\n");
			sb.append(result);
			sb.append("\n\n");
			
			// The flag is set before the file is written; if the write then fails, sendCrashLogs
			// finds no file, gets an IOException and returns.
			PrefsHelper.getErrorLogPrefs(M9.appContext).edit().putBoolean("send", true).commit();
			
			File logFile = new File(fileDir, "sendLog.txt");
			// Opening with false overwrites any earlier log, so only the latest crash is kept.
			FileOutputStream outputstream = new FileOutputStream(logFile, false);
			outputstream.write(sb.toString().getBytes());
			outputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * True when the default account user contains any listed number as a substring; any exception,
	 * such as a null user, gives false.
	 */
	private static boolean isTestAccount(){
		try {
			String takenPhoneNum = AccountSetup.getInstance().getDefaultAccountUser(M9.appContext);
			if (takenPhoneNum.contains("10000000025") 
					|| takenPhoneNum.contains("10000000027")
					|| takenPhoneNum.contains("10000000026")
					|| takenPhoneNum.contains("10000000034")
					|| takenPhoneNum.contains("10000000035")
					|| takenPhoneNum.contains("10000000036"))
				return true;
			else 
				return false;
		} catch (Exception e) {}
		return false;
	}
	
	/**
	 * Posts device, version and channel data to the install endpoint; InstallCallback handles the
	 * reply. Any exception drops the report without scheduling a resend.
	 */
	final synchronized void sendInstallStatistics() {
		try {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			String receiver = "";
			try {
				// Maps the first part of the split default address to a tester label sent as
				// otherInfo; with no account, a failed lookup or no match, the label stays empty.
				String phone = EmailAddressUtils.splitAddress(AccountManager.getInstance(M9.appContext).getDefaultAccount().getEmail())[0];
				if (phone.equals("10000000001")) receiver="测试员01";
				else if (phone.equals("10000000002")) receiver="测试员02";
				else if (phone.equals("10000000003")) receiver="测试员03";
				else if (phone.equals("10000000004")) receiver="测试员04";
				else if (phone.equals("10000000005")) receiver="测试员05";
				else if (phone.equals("10000000006")) receiver="测试员06";
				else if (phone.equals("10000000007")) receiver="测试员07";
				else if (phone.equals("10000000008")) receiver="测试员08";
				else if (phone.equals("10000000009")) receiver="测试员09";
				else if (phone.equals("10000000010")) receiver="测试员10";
				else if (phone.equals("10000000011")) receiver="测试员11";
				else if (phone.equals("10000000012")) receiver="测试员12";
				else if (phone.equals("10000000013")) receiver="测试员13";
				else if (phone.equals("10000000014")) receiver="测试员14";
				else if (phone.equals("10000000015")) receiver="测试员15";
				else if (phone.equals("10000000016")) receiver="测试员16";
				else if (phone.equals("10000000017")) receiver="测试员17";
				else if (phone.equals("10000000018")) receiver="测试员18";
				else if (phone.equals("10000000019")) receiver="测试员19";
				else if (phone.equals("10000000020")) receiver="测试员20";
				else if (phone.equals("10000000021")) receiver="测试员21";
				else if (phone.equals("10000000022")) receiver="测试员22";
				else if (phone.equals("10000000023")) receiver="测试员23";
				else if (phone.equals("10000000024")) receiver="测试员24";
				else if (phone.equals("10000000025")) receiver="测试员25";
				else if (phone.equals("10000000026")) receiver="测试员26";
				else if (phone.equals("10000000027")) receiver="测试员27";
				else if (phone.equals("10000000028")) receiver="测试员28";
				else if (phone.equals("10000000029")) receiver="测试员29";
				else if (phone.equals("10000000030")) receiver="测试员30";
				else if (phone.equals("10000000031")) receiver="测试员31";
				else if (phone.equals("10000000032")) receiver="测试员32";
				else if (phone.equals("10000000033")) receiver="测试员33";
			} catch (Exception e) {}
			
			params.put("brand", Build.BRAND);//手机品牌
			params.put("model", Build.MODEL);//手机型号
			params.put("osVersion", Build.FINGERPRINT);//系统版本
			params.put("codeVersion", NetworkUtil.getVersionCode(M9.appContext)+"");//程序版本
			params.put("peVersion", NetworkUtil.getVersionName(M9.appContext));//代码版本
			params.put("osType", "2");//系统类型
			params.put("installTime", System.currentTimeMillis()+"");//安装时间
			params.put("baseBand", Build.VERSION.INCREMENTAL); //基带版本
			params.put("fingerPrint", NetworkUtil.getDeviceFingerprint(M9.appContext)); //设备唯一个标识
			params.put("channel", NetworkUtil.getChannel()); //渠道号
			params.put("otherInfo", receiver); //测试人员名字
			params.put("imei", NetworkUtil.getImei(M9.appContext)); //设备唯一个标识
			finalHttp.post("https://stats.example/peStatistics/clientInterface/install", params, 
					new InstallCallback(this));
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Builds login data from several account lookups; a null account or an empty account array
	 * throws here, is caught, and nothing is sent or retried.
	 */
	final synchronized void sendLoginStatistics(int requestCode) {
		try {
			AjaxParams params = new AjaxParams();
			// The mail protocol code comes from the first stored account, while bindName comes
			// from the default account.
			Account2 account = AccountManager.getInstance(M9.appContext).getAccounts()[0];
			String mobilenum = AccountSetup.getInstance().getDefaultAccountUser(M9.appContext);
			Account2 primary = AccountSetup.getInstance().getDefaultAccount(M9.appContext);
			Account2 login = AccountSetup.getInstance().findPrimaryAccount(M9.appContext);
			params.put("installationId", getInstallId());
			params.put("mobileNum", mobilenum);
			params.put("bindName", primary.getEmail());
			params.put("mailType", getProtocolCode(account.getStoreUri()));
			params.put("loginTime", System.currentTimeMillis()+"");
			params.put("loginType", login.isManualLogin() ? "2" : "1");
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post("https://stats.example/peStatistics/clientInterface/login", params, 
					new LoginCallback(this, requestCode));
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Reports the current versions against the default account's profile id; UpgradeCallback
	 * passes the reply to handleLoginResult with request code -1.
	 */
	final synchronized void sendUpgradeStatistics() {
		try {
			AjaxParams params = new AjaxParams();
			params.put("loginProfileId", AccountManager.getInstance(M9.appContext).getDefaultAccount().getLoginProfileId());
			params.put("osVersion", Build.FINGERPRINT);//系统版本
			params.put("codeVersion", NetworkUtil.getVersionCode(M9.appContext)+"");//程序版本
			params.put("peVersion", NetworkUtil.getVersionName(M9.appContext));//代码版本
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post("https://stats.example/peStatistics/clientInterface/upgrade", params, 
					new UpgradeCallback(this));
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Without an installation id, defers to checkLogin, which ends in checkVersionUpdate; with
	 * one, queues a login message carrying the code only when the default account has no profile
	 * id. A missing default account throws and nothing is queued.
	 */
	public final void requestLogin(int code) {
		try {
			if (TextUtils.isEmpty(getInstallId())) {
				checkLogin();
			} else {
				String profileId = AccountManager.getInstance(M9.appContext).getDefaultAccount().getLoginProfileId();
				if (TextUtils.isEmpty(profileId)) {
					Message msg = Message.obtain();
					msg.what = REQUEST_LOGIN;
					msg.obj = code;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Picks the report that is due: with no installation id, checkVersionUpdate decides; with an
	 * id but no profile id, an install report; with both, an upgrade report. Any exception, such
	 * as no default account, also queues an install report.
	 */
	public void reportStatus() {
		try {
			if (TextUtils.isEmpty(getInstallId())) {
				checkVersionUpdate();
			} else {
				String profileId = AccountManager.getInstance(M9.appContext).getDefaultAccount().getLoginProfileId();
				if (TextUtils.isEmpty(profileId))
					handler.sendEmptyMessage(INSTALL_REQUEST);
				else
					handler.sendEmptyMessage(UPGRADE_REQUEST);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(INSTALL_REQUEST);
		}
	}
	
	/**
	 * Like reportStatus, but an empty profile id queues a login message, and nothing is sent once
	 * the profile id exists.
	 */
	public final void checkLogin() {
		try {
			if (TextUtils.isEmpty(getInstallId())) {
				checkVersionUpdate();
			} else {
				String profileId = AccountManager.getInstance(M9.appContext).getDefaultAccount().getLoginProfileId();
				if (TextUtils.isEmpty(profileId))
					handler.sendEmptyMessage(REQUEST_LOGIN);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(INSTALL_REQUEST);
		}
	}
	
	/**
	 * Queues an install report when the current version name differs from versionInstall, which
	 * handleInstallResult saves on success. Example: after an app upgrade the saved name no longer
	 * matches, so one install report is queued.
	 */
	public final void checkVersionUpdate() {
		String versionNo = NetworkUtil.getVersionName(M9.appContext);
		String preVersionNo = ContactCache.getInstance().getPrefs().getString("versionInstall", "");
		if (!versionNo.equals(preVersionNo))
			handler.sendEmptyMessage(INSTALL_REQUEST);
	}
	
	/**
	 * Message codes handled by ReportHandler's switch; they must stay equal to its cases 1, 2 and
	 * 3.
	 */
	private final static int INSTALL_REQUEST = 1;
	private final static int REQUEST_LOGIN = 2;
	private final static int UPGRADE_REQUEST = 3;
	private static StatisticsReporter instance = null;
	/**
	 * Lazily creates the single reporter; creating it also builds the ReportHandler on the main
	 * looper.
	 */
	public static StatisticsReporter getInstance() {
		if (null == instance) {
			synchronized (StatisticsReporter.class) {
				if (null == instance) {
					instance = new StatisticsReporter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Example: a store URI containing pop gives 2, imap gives 1 and anything else 3; a null URI
	 * throws inside the try and keeps the default 1.
	 */
	private static String getProtocolCode(String protocol) {
		String result = "1";
		try {
			if (protocol.contains("pop"))
				result = "2";
			else if (protocol.contains("imap"))
				result = "1";
			else 
				result = "3";
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * The id saved by handleInstallResult, or the default before any successful install reply.
	 */
	public static String getInstallId() {
		return ContactCache.getInstance().getPrefs().getString("installID", "");
	}
	
	/** 处理安装统计的返回结果 */
	static void handleInstallResult(StatisticsReporter reporter, String result) {
		// Expects a JSON reply whose returnObject is itself a JSON string holding value; on Return
		// OK it saves value as installID together with the current version name, then requests
		// login with code -1. Malformed JSON is ignored.
		try {
			JSONObject json = new JSONObject(result);
			String returnMessage = json.getString("returnMessage");
			if ("Return OK".equals(returnMessage)) {
				String returnObject = json.getString("returnObject");
				json = new JSONObject(returnObject);
				String value = json.getString("value");
				
				ContactCache.getInstance().getPrefs().edit().putString("installID", value).commit();
				ContactCache.getInstance().getPrefs().edit().putString("versionInstall", NetworkUtil.getVersionName(M9.appContext)).commit();
				reporter.requestLogin(-1);
			} else {
				// Other replies schedule a resend five seconds later and count against the same
				// static cap of three as InstallCallback.
				if (installRetryCount < 3) {
					installRetryCount++;
					M9.mainHandler.postDelayed(new DelayedInstallTask(reporter), 5000L);
				}
			}
			
		} catch (Exception e) {}
	}
	
	/** 处理登录及升级统计的返回结果 */
	static void handleLoginResult(StatisticsReporter reporter, String result, int requestCode) {
		// Same reply shape as the install reply; value becomes the default account's login profile
		// id and is saved through AccountManager, and firstLogin is stored in TempManager.
		try {
			JSONObject json = new JSONObject(result);
			String returnMessage = json.getString("returnMessage");
			if ("Return OK".equals(returnMessage)) {
				String returnObject = json.getString("returnObject");
				json = new JSONObject(returnObject);
				String value = json.getString("value");
				
				String firstLogin = json.getString("firstLogin");
				TempManager.getInstance().setFirstLogin(firstLogin);
				
				Account2 account = AccountManager.getInstance(M9.appContext).getDefaultAccount();
				account.setLoginProfileId(value);
				account.save(AccountManager.getInstance(M9.appContext), account.getUuid());
				// Code 1 comes from sendCrashLogs calling requestLogin(1), so the held crash log
				// is uploaded now that the profile id exists.
				if (1 == requestCode)
					reporter.sendCrashLogs(M9.appContext);
				
			} else {
				// Rejected replies resend login statistics at once, with no delay, and share
				// loginRetryCount with both callbacks; a rejected upgrade reply also lands here.
				if (loginRetryCount < 3) {
					loginRetryCount++;
					reporter.sendLoginStatistics(-1);
				}
			}
		} catch (Exception e) {}
	}
	
	private StatisticsReporter() {}
	
	/**
	 * Bound to the main looper, so every send method reached through a message runs on the main
	 * thread.
	 */
	private Handler handler = new ReportHandler(this);
	/**
	 * Incremented on each retry and never reset in this class, so the cap of three holds for the
	 * whole process.
	 */
	static int loginRetryCount = 0;
	static int installRetryCount = 0;
}
