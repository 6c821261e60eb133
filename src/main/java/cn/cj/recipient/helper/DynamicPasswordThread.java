/*
 * Refreshes the primary account's dynamic password and then sets up the next refresh. Each pass
 * checks that the account has dynamic passwords enabled. It enforces a 45 minute gap since the
 * last stored update unless the forced action started it. It then fetches a new password using the
 * stored phone number, password, host and port, and writes it into both the store and token
 * configs. When the loop ends, an alarm is set 45 minutes ahead with the non-forced action, which
 * returns through the dynamic receiver.
 */
package cn.cj.recipient.helper;

import android.content.Intent;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.Account2;
import cn.cj.pe.mail.StoreUri;
import cn.cj.pe.mail.TransportUri;
import cn.cj.pe.sync.ListenerRegistry;

import com.melteza.account.smLogin.LoginTokenFetcher;
import com.melteza.account.util.AccountSetup;
import com.melteza.managers.TempManager;
import com.melteza.util.EventLogger;
import com.melteza.util.PrefsHelper;

import java.util.Calendar;
import java.util.Date;

final class DynamicPasswordThread extends Thread
{
  private final String action;
  final CommonService$DynamicReceiver receiver;

  DynamicPasswordThread(CommonService$DynamicReceiver dynamicReceiver, String action)
  {
    receiver = dynamicReceiver;
    this.action = action;
  }

  @Override
  public final void run()
  {
    // Every pass pauses 10 seconds; incomplete passes are retried, and a missing setup (number,
    // password, host or port) ends them until the next alarm
    while (true)
    {
      try
      {
        AccountSetup.getInstance();
        Account2 account = AccountSetup.findPrimaryAccount(M9.app);
        // Ends without a fetch; the alarm below is still set.
        if ((account == null) || ((account != null) && (!account.isDynamicPasswordEnabled())))
          break;

        SharedPreferences sp = PrefsHelper.getDptPrefs(M9.app);
        // With no stored time, -1 plus 45 minutes lies far in the past, so the first check goes
        // ahead. For example, after an update at time T, a scheduled pass at T plus 30 minutes
        // waits, and each retry 10 seconds later checks again until T plus 45 minutes.
        long lastTime = sp.getLong("time", -1L);
        long currentTime = System.currentTimeMillis();
        if ((lastTime + 45L * 60L * 1000L >= currentTime) && (!"cn.cj.pe.update.dynamic.passwd.now".equals(action)))
          continue;

        String phone = TempManager.getInstance().getPhoneNum();
        String oldPassword = TempManager.getInstance().getValidatePsd(phone);
        String host = TempManager.getInstance().getCmpopHost(phone);
        int port = TempManager.getInstance().getCmpopPort(phone);
        if ((TextUtils.isEmpty(phone)) || (TextUtils.isEmpty(oldPassword)) || (TextUtils.isEmpty(host)) || (port <= 0))
          break;

        LoginTokenFetcher.getInstance();
        String newPassword = LoginTokenFetcher.fetchDynamicPassword(phone, oldPassword, host, port);
        // An empty result leaves the stored configs as they are and retries after the pause.
        if (TextUtils.isEmpty(newPassword))
          continue;

        AccountSetup.getInstance();
        // The password config is read again from the primary account, given the new password and
        // saved under the same account uuid. The token config below gets the same update.
        account.setPasswordConfig(StoreUri.encode(StoreUri.decode(AccountSetup.findPrimaryAccount(M9.app).getPasswordConfig()).newPassword(newPassword)));
        account.savePasswordConfig(AccountManager.getInstance(M9.app), account.getUuid());

        AccountSetup.getInstance();
        account.setTokenConfig(TransportUri.encode(TransportUri.decode(AccountSetup.findPrimaryAccount(M9.app).getTokenConfig()).newPassword(newPassword)));
        account.saveTokenConfig(AccountManager.getInstance(M9.app), account.getUuid());
        // The time is stored only after both configs are saved, so a failure partway leaves the
        // next pass free to retry at once.
        sp.edit().putLong("time", System.currentTimeMillis()).commit();
        // A forced update also syncs the account right away with the new password.
        if ("cn.cj.pe.update.dynamic.passwd.now".equals(action))
          ListenerRegistry.getInstance(M9.app).syncAccount(M9.app, account, true, false, null);
        EventLogger.getInstance().logEvent(System.currentTimeMillis(), "获取动态密码成功 " + new Date(System.currentTimeMillis()).toString(), 69633);
        break;
      }
      catch (Exception ex)
      {
        // retried after the pause
      }
      finally
      {
        // This pause also runs after the successful break, so the alarm is set 10 seconds after
        // the last pass.
        try
        {
          Thread.sleep(10000L);
        }
        catch (InterruptedException ex)
        {
        }
      }
    }

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.MINUTE, 45);
    AlarmManager alarmMgr = (AlarmManager)receiver.service.getSystemService("alarm");
    // A fixed request code and action make each call replace the same pending alarm.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(receiver.service, 5690, new Intent("cn.cj.pe.update.dynamic.passwd"), PendingIntent.FLAG_UPDATE_CURRENT);
    alarmMgr.cancel(pendingIntent);
    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }

}
