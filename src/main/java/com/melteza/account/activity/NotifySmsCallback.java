/*
 * Receives the notification switch fetched by MailNotifyService: a reply of exactly "On" saves
 * true through SettingsFragment.saveNotifySms, any other non-null text saves false, and a null
 * reply or a failure leaves the stored value unchanged.
 */
package com.melteza.account.activity;

import com.melteza.account.util.MailNotifyListener;

final class NotifySmsCallback implements MailNotifyListener
{
    final SettingsFragment owner;

    @Override
    public void onSuccess(String result)
    {
      String message = "开关获取成功2："
          + result;

      if (result != null)
        if (result.equals("On")) {
          SettingsFragment.saveNotifySms(true);
        } else
          SettingsFragment.saveNotifySms(false);
  }

  @Override
  public void onFailure()
  {
  }

    NotifySmsCallback(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
