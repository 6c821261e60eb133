/*
 * Reacts to the contacts-sync switch: records a statistics event, stores the new state as the
 * contact cache's refresh flag, and shows a short toast whose text depends on whether the switch
 * is now on. SettingsFragment.onResume restores the switch from that same flag.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.ToastUtil;
import com.melteza.view.SelectionChangeListener;

final class ContactsSyncListener implements SelectionChangeListener
{
    final SettingsFragment owner;

    @Override
    public void onSelectionChanged(boolean selectedResult)
    {
      StatsCollector.getInstance().onEvent("read_contact");
      ContactCache.getInstance().setOnRefreshContactsFlag(selectedResult);
      
      // Per the toast texts, on means a refresh in contacts also syncs phone contacts, off limits
      // it to mailbox contacts.
      if (selectedResult)
      {
        ToastUtil.makeText(this.owner.getActivity(), "在通讯录中可刷新同步手机联系人", Toast.LENGTH_SHORT);
        ToastUtil.show();
      }
      else
      {
        ToastUtil.makeText(this.owner.getActivity(), "在通讯录中仅刷新同步139邮箱联系人", Toast.LENGTH_SHORT);
        ToastUtil.show();
      }
  }

    ContactsSyncListener(SettingsFragment settingsFragment) {
      this.owner = settingsFragment;
    }
}
