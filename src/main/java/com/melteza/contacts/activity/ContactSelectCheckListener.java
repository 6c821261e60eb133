package com.melteza.contacts.activity;

import android.view.View;
import android.widget.CheckBox;

import com.melteza.contacts.listener.CheckBoxAdapter;
import com.melteza.contacts.model.ContactInfo;

/**
 * Passes check box events from the contact list on to the activity.
 */
final class ContactSelectCheckListener extends CheckBoxAdapter {
    final ContactAppSelectActivity activity;
    
    ContactSelectCheckListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onViewAction(final View paramView, int paramInt1, int paramInt2) {
        this.activity.onExpChildItemClick(paramView, paramInt1, paramInt2);
    }

    @Override
    public final void onCheckBoxChecked(final CheckBox paramCheckBox, int paramInt) {
        this.activity.onGroupCheckChanged(paramCheckBox, paramInt);
    }

    @Override
    public final void onCheckBoxChangedAt(final CheckBox paramCheckBox0, int paramInt1,
            int paramInt2) {
        // The two ints are the group and child positions in the expandable adapter.
        ContactInfo localContactInfo = (ContactInfo) this.activity.expAdapter.getChild(paramInt1,
                paramInt2);
        // The box is flipped here first, so the note records the new state: "1" when checked, "0"
        // when not.
        paramCheckBox0.setChecked(!paramCheckBox0.isChecked());
        String note = paramCheckBox0.isChecked() ? "1" : "0";
        localContactInfo.setNote(note);
    }

    @Override
    public final void onPairChecked(final CheckBox paramCheckBox1, final CheckBox paramCheckBox2,
            int paramInt1, int paramInt2) {
        // Checked and unchecked pairs reuse onPairChangedAt with a final 0 or 1.
        this.activity.onExpPhoneCheck( paramCheckBox1, paramCheckBox2, paramInt1,  paramInt2, 0);
    }
    
    @Override
    public final void onPairChangedAt(final CheckBox checkBox1, final CheckBox checkBox2,
            int paramInt1, int paramInt2, int paramInt3) {
        // Passes through the value from the caller unchanged.
        this.activity.onExpPhoneCheck(checkBox1, checkBox2, paramInt1, paramInt2, paramInt3);
    }
    
    @Override
    public final void onPairUnchecked(final CheckBox paramCheckBox1, final CheckBox paramCheckBox2,
            int paramInt1, int paramInt2) {  
        this.activity.onExpPhoneCheck( paramCheckBox1,  paramCheckBox2, paramInt1,  paramInt2, 1);
    }
   
}
