/*
 * Adapts paired checkbox callbacks from the flat contact list to the select activity's
 * onListPhoneCheck. A check passes phone index 0, an uncheck passes 1, and a change passes the
 * phone index it was given.
 */
package com.melteza.contacts.activity;

import android.widget.CheckBox;

import com.melteza.contacts.listener.CheckBoxAdapter;

final class ContactSelectCheckAllListener extends CheckBoxAdapter {

    final ContactAppSelectActivity activity;
    
    ContactSelectCheckAllListener(
            final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onPairChecked(CheckBox contactBox,
            CheckBox phoneBox, int position, int childIndex) {
        this.activity.onListPhoneCheck(contactBox, phoneBox, position, 0);
    }

    @Override
    public final void onPairChangedAt(CheckBox contactBox,
            CheckBox phoneBox, int position, int childIndex, int phoneIndex) {
        this.activity.onListPhoneCheck(contactBox, phoneBox, position, phoneIndex);
    }

    @Override
    public final void onPairUnchecked(CheckBox contactBox,
            CheckBox phoneBox, int position, int childIndex) {
        this.activity.onListPhoneCheck(contactBox, phoneBox, position, 1);
    }
}
