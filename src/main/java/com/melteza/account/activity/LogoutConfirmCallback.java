/*
 * Runs the logout once the user confirms with the right-hand dialog button; the left and middle
 * buttons do nothing. It stops the mail, poll and push services, cancels boot alarms, starts a
 * push registration task for the default account's user, stops IP push, marks TempManager as
 * logged out, locks the app, and finally finishes the host activity and clears M9.currentSession.
 */
package com.melteza.account.activity;

import cn.cj.recipient.M9;
import cn.cj.pe.bind.PushRegistrationTask;
import cn.cj.pe.ippush.IPPushService;
import cn.cj.pe.service.BootReceiver;
import cn.cj.pe.service.MailService;
import cn.cj.pe.service.PollService;
import cn.cj.pe.service.PushService;

import com.melteza.account.util.AccountSetup;
import com.melteza.managers.TempManager;
import com.melteza.managers.b.TriButtonListener;
import com.melteza.protect.AppLockManager;

final class LogoutConfirmCallback implements TriButtonListener
{
    final SettingsFragment owner;

    @Override
    public void onLeftClick()
    {
    }

    @Override
    public void onRightClick()
    {
      MailService.actionCancel(this.owner.getActivity(), null);
      PollService.actionStop(this.owner.getActivity());
      PushService.actionStop(this.owner.getActivity());
      BootReceiver.cancelAlarms(this.owner.getActivity());

      String userName = AccountSetup.getInstance().getDefaultAccountUser(this.owner.getActivity());
      new PushRegistrationTask(userName).start();

      IPPushService.getInstance().stopPush();
      TempManager.getInstance().setLogout(true);

      AppLockManager.getInstance().lockNow();
      // finish() only schedules the activity's end, so the session field below is still cleared
      // within this call.
      this.owner.getActivity().finish();
      M9.currentSession = null;
  }

    @Override
    public void onMidClick()
    {
  }

    LogoutConfirmCallback(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
