/*
 * Persists the top-notice switch as is: the state goes to M9.setTopNotice and to the
 * "topNoticeButton" preference, unlike DeletePolicyListener, which stores the inverse.
 * SettingsFragment.onResume restores the switch from M9.isTopNotice.
 */
package com.melteza.account.activity;

import android.content.SharedPreferences;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import com.melteza.view.SelectionChangeListener;

final class TopNoticeListener implements SelectionChangeListener
{
    final SettingsFragment owner;

    @Override
    public void onSelectionChanged(boolean selectedResult)
    {
      SharedPreferences.Editor editor = AccountManager.getInstance(this.owner.getActivity()).getPreferences().edit();

      M9.setTopNotice(selectedResult);
      editor.putBoolean("topNoticeButton", selectedResult);
      editor.commit();
  }

    TopNoticeListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
