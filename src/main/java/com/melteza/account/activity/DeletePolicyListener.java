/*
 * Persists the delete-policy switch inverted: turning the switch on saves false both through
 * M9.setDeletePolicy and to the "delevePolicyButton" preference. SettingsFragment.onResume applies
 * the same inversion, showing the switch as !M9.isDeletePolicy().
 */
package com.melteza.account.activity;

import android.content.SharedPreferences;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import com.melteza.view.SelectionChangeListener;

final class DeletePolicyListener implements SelectionChangeListener
{
    final SettingsFragment owner;

    @Override
    public void onSelectionChanged(boolean selectedResult)
    {
      SharedPreferences.Editor editor = AccountManager.getInstance(this.owner.getActivity()).getPreferences().edit();

      M9.setDeletePolicy(!selectedResult);
      editor.putBoolean("delevePolicyButton", !selectedResult);
      editor.commit();
  }

    DeletePolicyListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
