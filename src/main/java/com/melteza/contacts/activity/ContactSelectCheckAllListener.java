package com.melteza.contacts.activity;

import android.widget.CheckBox;

import com.melteza.contacts.listener.CheckBoxAdapter;

/**
 * Handles group-level check box pairs. The child index is dropped on every call.
 */
final class ContactSelectCheckAllListener extends CheckBoxAdapter {

    final ContactAppSelectActivity activity;
    
    ContactSelectCheckAllListener(
            final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onPairChecked(CheckBox paramCheckBox1,
            CheckBox paramCheckBox2, int paramInt1, int paramInt2) {
        // The codes match ContactSelectCheckListener: 0 for checked, 1 for unchecked.
        this.activity.onListPhoneCheck(paramCheckBox1, paramCheckBox2, paramInt1, 0);
    }

    @Override
    public final void onPairChangedAt(CheckBox paramCheckBox1,
            CheckBox paramCheckBox2, int paramInt1, int paramInt2, int paramInt3) {
        // Passes the caller's code through.
        this.activity.onListPhoneCheck(paramCheckBox1, paramCheckBox2, paramInt1, paramInt3);
    }

    @Override
    public final void onPairUnchecked(CheckBox paramCheckBox1,
            CheckBox paramCheckBox2, int paramInt1, int paramInt2) {
        this.activity.onListPhoneCheck(paramCheckBox1, paramCheckBox2, paramInt1, 1);
    }
}
