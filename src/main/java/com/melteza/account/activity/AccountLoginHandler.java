/*
 * Turns numbered login-progress messages into changes on the owning AccountLoginActivity. Code 1
 * (IMAP connected) may fill in the account's email, logs the event and calls imapLoginSuccess.
 * Code 2 (SMTP connected) shows a success dialog, unless the login runs in the background, and
 * then calls smtpLoginSuccess. Codes 3, 4, 5 and 11 each show a cancelable error dialog.
 */
package com.melteza.account.activity;

import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.R;

import com.melteza.util.EventLogger;

/**
 * @类名: AccountLoginHandler 
 * @描述: 处理AccountLogin返回信息的Handel类
 */
final class AccountLoginHandler extends Handler {

	// 所属Activity类
	final AccountLoginActivity activity;
	
	//-------------------------------------------------------------------
	// 构造器
	//-------------------------------------------------------------------
	
	AccountLoginHandler(AccountLoginActivity activity) {
		// The handler keeps a strong reference to the activity it reports to.
		this.activity = activity;
	}

	//-------------------------------------------------------------------
	// 处理接收到的消息
	//-------------------------------------------------------------------
	
	@Override
	public final void handleMessage(Message msg) {
		// imap链接成功后
		if (msg.what == 1) {
			if (activity.loginType == LoginType.ALIAS) {
				activity.userAccount.setEmail(activity.userAccount.getAliasName() + "@139.com");
			} else if (activity.loginType == LoginType.PASSPORT) {
				activity.userAccount.setEmail(activity.userAccount.getPassportName() + "@139.com");
			}
			EventLogger.getInstance().log(System.currentTimeMillis(), "登录连接imap服务器成功", 8198);
			activity.imapLoginSuccess();
		}
		// smtp链接成功后
		if (msg.what == 2) {
			// A background login skips the dialog but still moves on to smtpLoginSuccess.
			if (!activity.userAccount.isBackgroundLogin()) {
				AccountLoginActivity.showStatusDialog(activity, activity, R.drawable.kxw_checks_ok,R.string.login_success, false,false);
			}
			activity.smtpLoginSuccess();
		}
		//  密码错误
		if (msg.what == 3) {
			AccountLoginActivity.showStatusDialog(activity, activity, R.drawable.kxw_checks_erroe,R.string.account_password_wrong, false,true);
		}
		// IP异常
		if (msg.what == 4) {
			AccountLoginActivity.showStatusDialog(activity, activity,R.drawable.kxw_checks_erroe,R.string.ip_limit, false,true);
		}
		// 登录失败时
		if (msg.what == 5) {
			AccountLoginActivity.showStatusDialog(activity, activity, R.drawable.kxw_checks_erroe,R.string.login_error,false,true);
		}
		// Code 11 shows the same generic login error as code 5.
		if (msg.what == 11) {
			AccountLoginActivity.showStatusDialog(activity, activity, R.drawable.kxw_checks_erroe,R.string.login_error,false,true);
		}
		// Each if is checked separately, so a code matching none of them falls through to the base
		// handler untouched.
		super.handleMessage(msg);
	}
	
}
