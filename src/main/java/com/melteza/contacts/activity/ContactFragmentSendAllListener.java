/*
 * On a tap, opens the message composer on the default account, addressed to every entry of the
 * contact's phones list (which holds its email addresses), then dismisses the dialog that offered
 * the choice.
 */
package com.melteza.contacts.activity;

import android.app.AlertDialog;
import android.view.View;

import java.util.Iterator;

import cn.cj.recipient.AccountManager;
import cn.cj.pe.activity.MessageCompose;

import com.melteza.contacts.model.ContactInfo;

final class ContactFragmentSendAllListener implements View.OnClickListener {
    final ContactAppFragment fragment;
    
    private final ContactInfo info;
    private final AlertDialog dialog;
    
    ContactFragmentSendAllListener(final ContactAppFragment fragment,
            final ContactInfo info, final AlertDialog dialog) {
        this.fragment = fragment;
        this.info = info;
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        String str2 = "";
        Iterator iterator = this.info.getPhones().iterator();
        while (iterator.hasNext()) {
            String str3 = (String) iterator.next() + ",";
            // Each address is put in front of those before it, so the list comes out reversed:
            // ["a", "b"] gives "a," and then "b,a,".
            str2 = str3 + str2;
        }
        // Drops the trailing comma, so "b,a," becomes "b,a".
        String str1 = str2.substring(0, -1 + str2.length());
        MessageCompose.composeTo(this.fragment.getActivity(), AccountManager
                .getInstance(this.fragment.getActivity()).getDefaultAccount(), str1);
        this.dialog.dismiss();
    }
}
