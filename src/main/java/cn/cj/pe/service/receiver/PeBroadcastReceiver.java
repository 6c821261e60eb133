/*
 * Routes broadcasts by action. Incoming data SMS are decoded into payloads and sent by type to
 * mail checks, account registration, multi-account sync, notices or backup restore, and the
 * broadcast is then aborted. The three sent-status actions each show a success or failure toast
 * chosen by the result code. Account saving happens in processAccounts and finishAccountSetup; two
 * static access methods expose them to other classes. When no account existed before, these mark
 * setup as ready and configured and send the enter broadcast. Every exception in onReceive is
 * caught and logged, so a failing branch does not throw out of the receiver.
 */
package cn.cj.pe.service.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import cn.cj.pe.PeApplication;
import cn.cj.pe.activity.PeSplashActivity;

import com.chinaMobile.MobileAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.AccountEntry;
import unnamed.AccountInfo;
import unnamed.AccountSyncTask;
import unnamed.AccountCreateTask;
import unnamed.AccountUtils;
import unnamed.BackupDatabase;
import unnamed.ConnectionManager;
import unnamed.DisplayUtil;
import unnamed.DownloadManager;
import unnamed.EmailValidator;
import unnamed.FileHelper;
import unnamed.Logger;
import unnamed.MailHelper;
import unnamed.MailNavigator;
import unnamed.NotificationManager;
import unnamed.ReceiverHandler;
import unnamed.SessionTracker;
import unnamed.SmsPayload;
import unnamed.SmsSignature;
import unnamed.StatsReporter;
import unnamed.StorageHelper;
import unnamed.SyncManager;
import unnamed.UpdateListener;

/**
 * 广播接收
 */

public final class PeBroadcastReceiver extends BroadcastReceiver {
	private static final Logger LOG=Logger.getLogger("PeBroadcastReceiver");
	private static final String TAG = Logger.globalTag == null ? "PeBroadcastReceiver"
			: Logger.globalTag;
	/**
	 * processAccounts posts a message with what = 1 and a resource string to this handler when
	 * accounts already existed.
	 */
	private Handler handler = new ReceiverHandler(this);

	/**
	 * 解析短信内容
	 */
	private SmsPayload decodeMessage(SmsMessage[] sms, String userAccount) {
		SmsPayload payload = null;
		// A single PDU is parsed directly. With several PDUs, the first one must carry the
		// multipart marker, or the method returns null.
		if (sms.length == 1) {
			return SmsPayload.parse(sms[0].getUserData(), userAccount);
		}
		if (!SmsPayload.isMultipart(sms[0].getUserData()))
			return null;
		ByteArrayOutputStream bos = null;
		// Any failure while joining or parsing leaves payload null, and handleDataSms then neither
		// dispatches nor aborts the broadcast.
		try {
			bos = new ByteArrayOutputStream();
			for (int i = 0; i < sms.length; i++) {
				byte[] smsData = sms[i].getUserData();
				// Concatenates the user data in PDU order and strips the header only from the
				// first part.
				bos.write(i == 0 ? SmsPayload.stripHeader(smsData) : smsData);
			}
			payload = SmsPayload.parseMultipart(bos.toByteArray(), userAccount);
		} catch (Exception exception) {
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ioException) {
				}
			}
		}
		return payload;
	}

	/**
	 * 同步账户
	 */
	private void syncAccountIfNeeded() {
		ContentResolver resolver = PeApplication.appContext
				.getContentResolver();
		// Acts only when a default account exists (id >= 0), sync or alerts are off for it, and at
		// least one account entry is stored; it then restores that account's settings.
		long id = AccountUtils.getDefaultAccountId(resolver);
		if (id >= 0) {
			// 如果同步或者告警没有开启，会重新同步相关设置
			if (!AccountUtils.isSyncEnabled(resolver, id)
					|| !AccountUtils.isAlertEnabled(resolver, id)) {
				AccountEntry[] accountEntries = AccountUtils
						.getAccountEntries(resolver);
				if (accountEntries != null
						&& accountEntries.length != 0) {
					NotificationManager.getInstance(PeApplication.appContext).restoreAccountSettings(id);
				}
			}
		}
	}

	/**
	 * 注册结束后的操作
	 */
	private void finishAccountSetup(AccountInfo accountInfo) {
		// The count is read before saving, so accountExists reflects accounts that were there
		// before this one; only a first account triggers the setup flags, the enter broadcast and
		// the default settings.
		boolean accountExists = AccountUtils.getAccountCount(PeApplication.appContext
				.getContentResolver()) > 0L;
		DisplayUtil.saveAccount(accountInfo);
		DisplayUtil.saveAccountExtras(accountInfo);
		if (!accountExists) {
			Context context = PeApplication.appContext;
			boolean flag = true;
			DisplayUtil.setAccountReady(context, flag);
			DisplayUtil.setAccountConfigured(true);
			PeSplashActivity.sendEnterBroadcast();
			DisplayUtil.applyDefaultSettings();
			DisplayUtil.applyDefaultSyncSettings();
			DisplayUtil.refreshAccountState();
		}
		// The sync manager listener is cleared on both paths, whether or not this was the first
		// account.
		SyncManager.setListener((UpdateListener) null);
	}

	private void onBootCompleted(Context context) {
		PeApplication.debugEnabled = true;
	}

	private void showVersionCheckResult(Context context,
			int resultCode) {
		// Activity.RESULT_OK picks the success toast, and any other code picks the failure toast.
		if (resultCode == Activity.RESULT_OK)
			NotificationManager.getInstance(context).showToast(2131493398);
		else
			NotificationManager.getInstance(context).showToast(2131493399);
	}

	/**
	 * 处理数据短信
	 */
	private void handleDataSms(Context context, Intent intent,
			int resultCode) {
		// Only data SMS sent to port 16000 are handled; others return without aborting, so later
		// receivers still get them.
		if (intent.getData().getPort() != 16000)
			return;
		SmsMessage[] messages = extractSmsMessages(intent);
		SmsMessage smsMessage = messages[0];
		if (smsMessage == null)
			return;
		String smsFrom = smsMessage.getOriginatingAddress();
		// The sender's number is passed to the decoder as the user account.
		SmsPayload smsPayload = decodeMessage(messages, smsFrom);
		if (smsPayload != null) {
			// An unlisted type code has no handler here, but it still reaches abortBroadcast
			// below.
			switch (smsPayload.getType()) {
			case 0:
				handleNewMailCheck(context, smsPayload);
				break;
			case 8:
				// For type 8, the settings of the default account are restored before registration
				// starts.
				syncAccountIfNeeded();
				handleAccountRegistration(context,
						smsPayload);
				break;
			case 9:
				handleMultiAccount(context, smsPayload);
				break;
			case 10:
				handleServiceInfo(context, smsPayload);
				break;
			case 7:
				handleIgnored(context, smsPayload);
				break;
			case 11:
				showNotification(context, smsPayload);
				break;
			case 6:
				restoreBackupAccount(context, smsPayload);
				break;
			}
			// Any decoded payload is consumed here, so lower-priority receivers of the ordered
			// broadcast do not see it.
			abortBroadcast();
		}
	}

	/**
	 * 备份恢复
	 */
	private void restoreBackupAccount(Context context,
			SmsPayload smsPayload) {
		SmsSignature smsSignature = smsPayload.getSignature();
		long l = -1L;
		// When the account contains the checked domain and a '#', the lookup uses the text before
		// '#' with flag false; any other account is looked up whole with flag true.
		if ((smsSignature.account.contains("139.com"))
				&& (smsSignature.account.contains("#"))) {
			l = AccountUtils.findAccountId(context.getContentResolver(),
					smsSignature.account.substring(0, smsSignature.account.indexOf('#')),
					false);
		} else {
			l = AccountUtils.findAccountId(context.getContentResolver(),
					smsSignature.account, true);
		}
		// A restore runs only when an account id was found and the SMS digest matches the stored
		// credentials.
		if ((l != -1L)
				&& (verifySignature(context, l, smsSignature))) {
			NotificationManager.getInstance(PeApplication.appContext)
					.showNotice(2131492867);
			NotificationManager.getInstance(PeApplication.appContext).notifyAccountRestored(l);
			// After the restore, clears the session tracker, deletes the backup folder under the
			// storage root and clears cached settings, then ends the current process, so no state
			// from before the restore stays in memory.
			BackupDatabase.restore(context.getContentResolver(), l);
			SessionTracker.getInstance().clear();
			String path = StorageHelper
					.getInstance().getRootPath() + "/139backupEmail";
			File file = new File(path);
			if (file.exists()) {
				FileHelper.delete(file);
			}
			DisplayUtil.clearCachedSettings();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public static void accessFinishAccountSetup(PeBroadcastReceiver receiver, AccountInfo accountInfo) {
		receiver.finishAccountSetup(accountInfo);
	}

	public static void accessProcessAccounts(PeBroadcastReceiver receiver, AccountInfo[] accountInfos, String smsCount) {
		receiver.processAccounts(accountInfos, smsCount);
	}

	private void showSplash(String smsCount) {
		MailNavigator.navigate(PeApplication.appContext, smsCount);
		PeSplashActivity.sendFinishBroadcast();
	}

	private void startSync(AccountInfo[] accountInfos, String smsCount) {
		new AccountSyncTask(this, accountInfos, smsCount).start();
	}

	private static boolean verifySignature(Context context, long id,
			SmsSignature signature) {
		Cursor cursor = null;
		// Only the first row is read; the hash input is account + password + inPort + outPort +
		// nonce, in that order. Changing the order makes every check fail.
		cursor = BackupDatabase.queryAccount(context.getContentResolver(), id);
		StringBuilder sb2 = null;
		if (cursor != null)
			try {
				if (cursor.moveToNext()) {
					String pwd = cursor.getString(cursor
							.getColumnIndexOrThrow("password"));
					String outServiceType = cursor
							.getString(cursor.getColumnIndexOrThrow("outPort"));
					String inServiceType = cursor
							.getString(cursor.getColumnIndexOrThrow("inPort"));
					sb2 = new StringBuilder();
					sb2.append(signature.account).append(pwd)
							.append(inServiceType).append(outServiceType)
							.append(new String(signature.nonce));
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		// Returns false when no row was found or MD5 is unavailable; otherwise the digests are
		// compared with MessageDigest.isEqual.
		if (sb2 == null)
			return false;
		byte[] hash = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			hash = md5.digest(sb2.toString().getBytes());
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
		return MessageDigest.isEqual(hash, signature.digest);
	}

	/**
	 * 接收短信
	 */
	private static SmsMessage[] extractSmsMessages(Intent intent) {
		// Reads the "pdus" extra as an array of byte arrays and builds one SmsMessage per PDU,
		// keeping their order.
		Object[] objects = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] rawPdus = new byte[objects.length][];
		for (int i = 0; i < objects.length; i++) {
			rawPdus[i] = ((byte[]) objects[i]);
		}
		byte[][] pdus = new byte[rawPdus.length][];
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < messages.length; i++) {
			pdus[i] = rawPdus[i];
			messages[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return messages;
	}

	private void showAccountCheckResult(Context context,
			int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			NotificationManager.getInstance(context).showToast(2131492904);
		} else {
			NotificationManager.getInstance(context).showToast(2131492905);
		}
	}

	/**
	 * 检查收件箱
	 */
	private void handleCheckNewMail(Context context, Intent intent,
			int resultCode) {
		// A missing account_id defaults to -1, and only a positive id starts the inbox check.
		long accountId = intent.getLongExtra("account_id", -1);
		if (accountId > 0) {
			DownloadManager.getInstance(context).checkNewMail(accountId);
		}
	}

	private void showNotification(Context context, SmsPayload smsPayload) {
		NotificationManager.getInstance(context).showMessage(
				smsPayload.notice.title, smsPayload.notice.content);
	}

	private void processAccounts(AccountInfo[] accountInfos, String smsCount) {
		ContentResolver resolver = PeApplication.appContext
				.getContentResolver();
		// This count is taken before any saving, and it decides the branch below.
		boolean exitLoop = AccountUtils.getAccountCount(resolver) > 0;
		MailHelper.resetAccounts(PeApplication.appContext);

		for (int i = 0; i < accountInfos.length; i++) {
			AccountInfo accountInfo = accountInfos[i];
			// Skips internal-domain addresses. Addresses with a '#' are skipped when no default
			// account exists or alert accounts are off.
			if ((accountInfo.address.contains("@internal.mail.example"))
					|| ((accountInfo.address.contains("#")) && ((AccountUtils.getDefaultAccountId(resolver) == -1L) || !DisplayUtil
							.isAlertAccountEnabled())))
				continue;

			DisplayUtil.saveAccount(accountInfo);
			DisplayUtil.saveAccountExtras(accountInfo);
		}

		// Sync and alerts are switched on for whichever account is the default once saving is
		// done.
		long currentAccountId = AccountUtils.getDefaultAccountId(resolver);
		if (currentAccountId != -1L) {
			AccountUtils.setSyncEnabled(resolver, currentAccountId, true);
			AccountUtils.setAlertEnabled(resolver, currentAccountId,
					true);
		}

		// If accounts existed before, the handler gets message 1. Otherwise, if still no account
		// was saved, the splash flow runs and the method returns early, skipping
		// notifyAccountsChanged. If accounts were saved, the first-account setup runs, the same as
		// in finishAccountSetup.
		if (exitLoop) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = PeApplication.appContext.getString(
					2131493390);
			handler.sendMessage(message);
		} else {
			boolean exist = AccountUtils.getAccountCount(resolver) > 0;
			if (!exist) {
				showSplash(smsCount);
				return;
			} else {
				Context context = PeApplication.appContext;
				boolean success = true;
				DisplayUtil.setAccountReady(context, success);
				DisplayUtil.setAccountConfigured(true);
				PeSplashActivity.sendEnterBroadcast();
				DisplayUtil.applyDefaultSettings();
				DisplayUtil.applyDefaultSyncSettings();
				DisplayUtil.refreshAccountState();
			}
		}

		DisplayUtil.notifyAccountsChanged();
	}

	private void showRegisterResult(Context context,
			int resultCode) {

		if (resultCode == Activity.RESULT_OK) {
			NotificationManager.getInstance(context).showToast(2131492899);
		} else {
			NotificationManager.getInstance(context).showToast(2131492900);
		}
	}

	private void handleServiceInfo(Context context, SmsPayload smsPayload) {
		if (smsPayload.getServiceInfo() != null) {

		}
	}

	private void handleIgnored(Context context,
			SmsPayload smsPayload) {

	}

	private void handleMultiAccount(Context context, SmsPayload smsPayload) {
		AccountInfo[] accountInfo = smsPayload.getAccounts();// 获取邮箱信息
		// A non-empty list starts the sync task and reports activation; a null or empty list only
		// opens the splash flow with the SMS count.
		if ((accountInfo != null) && (accountInfo.length > 0)) {
			startSync(accountInfo, smsPayload.getSmsCount());// 开始同步
			StatsReporter.reportActivation();
			MobileAgent.onEvent(context, "jh");
		} else {
			showSplash(smsPayload.getSmsCount());// 无账号
		}

	}

	/**
	 * 注册邮箱
	 */
	private void handleAccountRegistration(Context context,
			SmsPayload smsPayload) {
		// userType is forced to 0, and extra info is saved only when it is non-empty, before the
		// stats reports and the create task.
		AccountInfo accountInfo = smsPayload.getAccount();
		accountInfo.userType = 0;
		if (!EmailValidator.isEmpty((CharSequence) accountInfo.extraInfo)) {
			MailHelper
					.saveExtraInfo(context, accountInfo.extraInfo);
		}
		DisplayUtil.refreshAccountState();
		StatsReporter.reportRegistration();
		StatsReporter.reportAccountCreated();
		new AccountCreateTask(this, accountInfo).start();
	}

	/**
	 * 检查收件箱
	 */
	private void handleNewMailCheck(Context context, SmsPayload smsPayload) {
		// Anything from '#' on is removed; the lookup flag is false only for addresses containing
		// the domain literal.
		String checkAccount =  smsPayload.getCheckInfo().account;
		if (checkAccount.contains("#"))// 去掉#及其后的内容
			checkAccount = checkAccount.substring(0, checkAccount.indexOf('#'));
		ContentResolver resolver = context.getContentResolver();
		long l = AccountUtils.findAccountId(resolver, checkAccount,
				!checkAccount.contains("@139.com"));
		// Mail is handled only for a found account (id > 0) with both sync and alerts on.
		if (l > 0L) {
			// 同步和告警均已开启
			if ((AccountUtils.isSyncEnabled(resolver, l))
					&& (AccountUtils.isAlertEnabled(resolver, l))) {
				DisplayUtil.setNewMailFlag(false);
				DisplayUtil.setLastCheckedAccountId(l);
				// 如果需要提醒
				if ((AccountUtils.needsNotification(l)) && (ConnectionManager.getInstance().isConnected())) {
					NotificationManager.getInstance(context).notifyNewMail(l);
					return;
				}

				DownloadManager.getInstance(context).fetchMail(null, l,
						false, null, null, null);

				DownloadManager.getInstance(context).syncFolders(null, l, false);
			}
		}
		// This event is sent on every path except the early return after notifying.
		MobileAgent.onEvent(context, "zhts");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			// The result code is read once; only the sent-status actions use it to choose their
			// toast.
			int resultCode = getResultCode();
			if (TextUtils.equals(action, "android.intent.action.DATA_SMS_RECEIVED")) {
				handleDataSms(context, intent, resultCode);
			} else if (TextUtils
					.equals(action, Intent.ACTION_BOOT_COMPLETED)) {

				onBootCompleted(context);
			} else if (TextUtils.equals(action, "cj.pe.action.REGISTER_SMS_SENT")) {
				showRegisterResult(context, resultCode);
			} else if (TextUtils.equals(action,
					"cj.pe.action.CHECK_ACCOUNT_SMS_SENT")) {
				showAccountCheckResult(context, resultCode);
			} else if (TextUtils.equals(action,
					"cj.pe.action.CHECK_VERSION_SMS_SENT")) {
				// 检测新版本
				showVersionCheckResult(context, resultCode);
			} else if (TextUtils.equals(action,
					"cj.pe.action.CHECK_NEW_MAIL")) {
				// 检测收件箱是否有邮件
			LOG.debug("dev","ACTION_CHECK_NEW_MAIL接收到了！！！！");
				handleCheckNewMail(context, intent, resultCode);
			}
		} catch (Exception e) {
			LOG.debug("main",e.toString());
		}
	}
}
