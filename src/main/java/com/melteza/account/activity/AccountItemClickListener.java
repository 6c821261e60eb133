/*
 * Routes taps in the settings account list: a row holding an account becomes the fragment's
 * selectedAccount and opens that account's setup screen with its position, while the trailing row,
 * for which the adapter returns null, opens the add-account screen.
 */
package com.melteza.account.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.recipient.Account2;

final class AccountItemClickListener
  implements AdapterView.OnItemClickListener
{
    final SettingsFragment owner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // getItemAtPosition goes through AccountListAdapter.getItem, which returns null only for the
      // last row.
      Account2 account = (Account2)this.owner.accountList.getItemAtPosition(position);

      if (account != null) {
        this.owner.selectedAccount = account;
        AccountSetupActivity.start(this.owner, this.owner.selectedAccount, position);
      }
      else
      {
        AddAccountActivity.startFromFragment(this.owner);
      }
  }

    AccountItemClickListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
