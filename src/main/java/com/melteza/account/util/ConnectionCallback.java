/*
 * Receives the outcome of an AccountSetupTask and posts a code to the UI Handler. Success posts 1.
 * An authentication failure whose message contains "errno:1425" posts 4, other authentication
 * failures post 3, and any other failure posts 5. Unless the check was started as finishing, a
 * failure also deletes the account through AccountSetup.persistAccount.
 */
package com.melteza.account.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.Account2;
import cn.cj.pe.bind.SetupListener;
import cn.cj.pe.mail.AuthenticationFailedException;
import cn.cj.pe.mail.MailException;

final class ConnectionCallback implements SetupListener {
	final AccountSetup owner;
	private final Handler handler;
	private final boolean finishOnFailure;
	private final Account2 account;
	private final Context context;

	ConnectionCallback(AccountSetup owner, Handler uiHandler, boolean finishing,Account2 acccount, Context context) {
		this.owner = owner;
		this.handler = uiHandler;
		this.finishOnFailure = finishing;
		this.account = acccount;
		this.context = context;

	}

	@Override
	public final void onSuccess() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public final void onError(Throwable throwable) {
		if ((throwable instanceof AuthenticationFailedException)) {
			AuthenticationFailedException cue = (AuthenticationFailedException) throwable;
			if (cue.getMessage()!=null && cue.getMessage().contains("errno:1425")) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);

			} else {

				String message = "连接IMAP返回密码错误" +cue.getMessage();
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);

			}
			if (!finishOnFailure) {
				AccountSetup.persistAccount(account, context);
			}
		} else if ((throwable instanceof MailException)) {
			String message = "连接IMAP失败返回错误2 -" +throwable.getMessage();

			Message msg = handler.obtainMessage();
			msg.what = 5;
			handler.sendMessage(msg);
			if (!finishOnFailure) {
				AccountSetup.persistAccount(account, context);
			}

		} else if(throwable.getMessage()!=null && throwable.getMessage().equals("查找主机地址失败")) {
			Message msg = handler.obtainMessage();
			msg.what = 5;
			handler.sendMessage(msg);
	      
		}else{
			Message msg = handler.obtainMessage();
			msg.what = 5;
			handler.sendMessage(msg);
	      
		}

		String message = "连接IMAP失败返回错误3 -- " +throwable.getMessage(); 
		
		// This runs for every failure type, so an account being set up for the first time is
		// removed whenever the check fails; changePassword passes finishing true to keep its
		// account.
		if (!finishOnFailure) {
			AccountSetup.persistAccount(account, context);
		}
	}

}
