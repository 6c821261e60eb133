/*
 * Handles message codes for the owning ListenerRegistry on this handler's looper thread. It
 * completes a successful password check, shows error dialogs for failed ones, posts account
 * notifications, and builds and speaks new-mail announcements. Code 13 stores the account that
 * code 1 later saves and logs in with, so 13 must be handled before 1 has any effect.
 */
package cn.cj.pe.sync;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.NotifyMode;
import cn.cj.recipient.R;

import com.iflytek.speech.SpeechSynthesizer;
import com.melteza.account.util.AccountSetup;
import com.melteza.util.PrefsHelper;
import com.melteza.util.ToastUtil;

final class MainMessageHandler extends Handler {
	private Account2 account;
	private NotifyMode speechMode;
	final ListenerRegistry owner;
	
	MainMessageHandler(ListenerRegistry owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Success path: the stored account's settings are refreshed, saved and persisted, the
		// modify_password flag is cleared, and the user is logged in again with the backed-up
		// password. Both dialogs are then closed and a toast reports that the password was
		// verified.
		if ((msg.what == 1) && (account != null)) {
			account.refreshSettings(AccountManager.getInstance(M9.appContext), account.getUuid());
			account.saveSettings(AccountManager.getInstance(M9.appContext), account.getUuid());
			PrefsHelper.getCommonPrefs(M9.appContext).edit().putBoolean("modify_password", false).commit();
			account.setPasswordModified(false);
			account.persistState(AccountManager.getInstance(M9.appContext), account.getUuid());
			String password = AccountSetup.getInstance().getAccountBackup(M9.instance);
			this.owner.login(AccountSetup.getInstance().getDefaultAccountUser(M9.instance), password);
			if (owner.passwordDialog != null) {
				owner.passwordDialog.dismiss();
			}
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			ToastUtil.prepare(M9.instance, "密码验证成功", Toast.LENGTH_SHORT);
			ToastUtil.show();
		}
		
		// Codes 3, 4 and 5 each clear the modify_password flag and show an error dialog. Code 4
		// uses the ip_limit message, while codes 3 and 5 use update_psw_error.
		if (msg.what == 3) {
			PrefsHelper.getCommonPrefs(M9.appContext).edit().putBoolean("modify_password", false).commit();
			this.owner.showResultDialog(M9.instance, R.drawable.kxw_checks_erroe, R.string.update_psw_error, false, true);
		}
		
		if (msg.what == 4) {
			PrefsHelper.getCommonPrefs(M9.appContext).edit().putBoolean("modify_password", false).commit();
			this.owner.showResultDialog(M9.instance, R.drawable.kxw_checks_erroe, R.string.ip_limit, false, true);
		}
		
		if (msg.what == 5) {
			PrefsHelper.getCommonPrefs(M9.appContext).edit().putBoolean("modify_password", false).commit();
			this.owner.showResultDialog(M9.instance, R.drawable.kxw_checks_erroe, R.string.update_psw_error, false, true);
		}
		
		// Keeps the account for a later code 1, and starts a password check only when the account
		// is enabled; a disabled account is still stored.
		if (msg.what == 13) {
			account = (Account2) msg.obj;
			if (account.isEnabled()) {
				this.owner.checkPassword(account);
			}
		}
		
		// Looks up the account from the uuid in the message data and posts the Notification under
		// that account's notification id. An unknown uuid drops the notification.
		if (msg.what == 12) {
			Notification noti = (Notification) msg.obj;
			String temp = msg.getData().getString("account_uuid");
			Account2 account = null;
			if ((account = AccountManager.getInstance(M9.appContext).getAccount(temp)) != null) {
				String logText = "----最终到达一条通知-- " + account.getDescription();
				owner.notificationManager.notify(account.getNotificationId(), noti);
			}
		}
		
		// An announcement is built only when the owner holds a nonzero new-mail count.
		if ((msg.what == 14) && (this.owner.newMailCount != 0)) {
			String s;
			// A count of two is spoken as the Chinese word for two rather than the digit; any
			// other count is inserted as a number, so 3 stays "3".
			if (this.owner.newMailCount == 2) {
				s = "两";
			} else {
				s = owner.newMailCount + "";
			}
			speechMode = M9.getNotifyMode();
			// Each listed mode sets speechText and creates a fresh synthesizer with the owner's
			// init listener. For any other mode both are left unchanged, yet startSpeaking is
			// still called.
			switch (speechMode) {
				case SUBJECT_AND_SENDER_SPEAK:
					this.owner.speechText = "您有" + s + "封新邮件，最新邮件主题是" +"    [n1]" + this.owner.latestSubject + "，发件人是" + this.owner.latestSender + "[d]";
					this.owner.synthesizer = new SpeechSynthesizer(this.owner.context, this.owner.initListener);
					break;
				case ONLY_NEW_EMAIL:
					this.owner.speechText = "您有" + s + "封新邮件";
					this.owner.synthesizer = new SpeechSynthesizer(this.owner.context, this.owner.initListener);
					break;
				case SUBJECT_SPEAK:
					this.owner.speechText = "您有" + s + "封新邮件，" + " 最新邮件主题是" +"  [n1]" + this.owner.latestSubject + "[d]";
					this.owner.synthesizer = new SpeechSynthesizer(this.owner.context, this.owner.initListener);
					break;
				case SENDER_SPEAK:
					this.owner.speechText = "您有" + s + "封新邮件，最新邮件发件人是" +"    [n1]" + this.owner.latestSender + "[d]";
					this.owner.synthesizer = new SpeechSynthesizer(this.owner.context, this.owner.initListener);
					break;
			}
			this.owner.startSpeaking();
		}
	}
}
