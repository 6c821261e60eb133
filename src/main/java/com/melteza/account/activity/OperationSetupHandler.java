/*
 * Turns login result messages for OperationSetupActivity into dialogs and account work on the
 * handler's thread. Message 1 is success: it shows the success dialog, saves and registers the
 * account, starts a sync of its default folder, uploads the account backup, starts background
 * work, then branches on whether the address ends with @139.com. Messages 3, 4 and 5 each show an
 * error dialog for wrong password, IP limit or login error; any other code does nothing.
 */
package com.melteza.account.activity;

import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.LoginTask;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.sync.SyncListener;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;

final class OperationSetupHandler extends Handler
{

    final OperationSetupActivity activity;

    OperationSetupHandler(OperationSetupActivity operationsetupactivity)
    {
        activity = operationsetupactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == 1)
        {
            activity.showResultDialog(activity, R.drawable.kxw_checks_ok, R.string.login_success);
            // The account is saved before it is added to AccountManager, and M9 is initialized
            // before ListenerRegistry reads M9.application.
            activity.account.saveAccount(AccountManager.getInstance(activity), activity.account.getUuid());
            AccountManager.getInstance(activity).addAccount(activity.account);
            M9.initialize();
            ListenerRegistry.getInstance(M9.application).synchronize(activity.account, activity.account.getDefaultFolder(), (SyncListener)null, (DownloadRequest2)null);
            AccountSetup.getInstance();
            // The backup text from getAccountBackup is uploaded under the default account user.
            String s = AccountSetup.getAccountBackup(activity);
            OperationSetupActivity operationsetupactivity = activity;
            AccountSetup.getInstance();
            operationsetupactivity.uploadSettings(AccountSetup.getDefaultAccountUser(activity), s);
            AccountSetup.getInstance().runInBackground(activity, activity.account);
            if(activity.account.getEmail().endsWith("@139.com"))
            {
                if(activity.loginType == LoginType.PHONENUMBER)
                {
                    activity.account.setAccountName(EmailAddressUtils.splitAddress(activity.account.getEmail())[0]);
                    activity.account.saveAccountName(AccountManager.getInstance(activity), activity.account.getUuid());
                    activity.uploadAccountSettings(activity.account);
                }
                (new LoginTask(activity.loginType, EmailAddressUtils.splitAddress(activity.account.getEmail())[0], activity.password, activity.listener)).start();
            }
            // Addresses not ending with @139.com go to AccountSignActivity instead of starting
            // LoginTask.
            if(!activity.account.getEmail().endsWith("@139.com"))
                AccountSignActivity.start(activity, activity.account, true);
        }
        if(message.what == 3)
            activity.showResultDialog(activity, R.drawable.kxw_checks_erroe, R.string.account_password_wrong);
        if(message.what == 4)
            activity.showResultDialog(activity, R.drawable.kxw_checks_erroe, R.string.ip_limit);
        if(message.what == 5)
            activity.showResultDialog(activity, R.drawable.kxw_checks_erroe, R.string.login_error);
    }
}
