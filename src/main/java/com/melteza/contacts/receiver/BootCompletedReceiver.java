/*
 * Reacts to a received broadcast: on boot completion, if a primary account exists, it refreshes
 * the mail widget, starts the mail service and, for an account of type -2, starts an OpenPushTask
 * for the default account user. Whatever the action, the contacts-change service is started
 * afterwards.
 */
package com.melteza.contacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.bind.OpenPushTask;
import cn.cj.pe.service.MailService;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.managers.wedgit.EmailAppWidgetProvider;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent arg1) {
        final String action = arg1.getAction();
        // Any other action skips the account work but still falls through to starting the contacts
        // service below.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
        	final Account2 account = AccountSetup.getInstance().findPrimaryAccount(M9.app);
        	if (null != account) {
        		EmailAppWidgetProvider.sendRefreshBroadcast(context);
        		// 启动邮件服务
        		MailService.start(context);
				if (account.getType() == -2) {
					String userName = AccountSetup.getInstance()
							.getDefaultAccountUser(context);
					new OpenPushTask(userName).start();
				}
        	}
		}
        // 启动联系人变化监听的服务
        ContactCache.startContactsChangedService(context);
	}
}
