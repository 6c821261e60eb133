/*
 * Listens for the contacts-import-finish broadcast and asks the owning fragment to reload its
 * contacts. It returns early when NetworkUtil.isWithinInterval(1000) is true.
 */
package com.melteza.contacts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.util.NetworkUtil;

/**
 * 联系人导入完成的广播接收器
 */
class ContactAppFragment$ImportReceiver extends BroadcastReceiver {
	final ContactAppFragment fragment;

	ContactAppFragment$ImportReceiver(ContactAppFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("mail139_contacts_import_finish".equals(action)) {
            if (NetworkUtil.isWithinInterval(1000)) {
                return;
            }

            // Locking the class object makes reloads from this receiver exclude each other and any
            // other code synchronized on ContactAppFragment.class.
            synchronized (ContactAppFragment.class) {
                ContactAppFragment.reloadContacts(fragment);
            }
        }
    }
}
