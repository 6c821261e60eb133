/*
 * Copies the email-policy switch state into TempManager's flag, which SettingsFragment.onResume
 * reads back to restore the switch.
 */
package com.melteza.account.activity;

import com.melteza.managers.TempManager;
import com.melteza.view.SelectionChangeListener;

final class EmailPolicyListener implements SelectionChangeListener
{
    final SettingsFragment owner;

    @Override
    public void onSelectionChanged(boolean selectedResult)
    {
      TempManager.getInstance().setEmailPolFlag(selectedResult);
  }
    EmailPolicyListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
