/*
 * Forwards checkbox and row events from the expandable contact list to the select activity. Row
 * clicks and group checks go to the activity's handlers, and paired contact and phone boxes go to
 * onExpPhoneCheck. A single child checkbox is toggled here and its state is recorded on the
 * contact.
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.widget.CheckBox;

import com.melteza.contacts.listener.CheckBoxAdapter;
import com.melteza.contacts.model.ContactInfo;

final class ContactSelectCheckListener extends CheckBoxAdapter {
    final ContactAppSelectActivity activity;
    
    ContactSelectCheckListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onViewAction(final View view, int groupPosition, int childPosition) {
        this.activity.onExpChildItemClick(view, groupPosition, childPosition);
    }

    @Override
    public final void onCheckBoxChecked(final CheckBox checkBox, int groupPosition) {
        this.activity.onGroupCheckChanged(checkBox, groupPosition);
    }

    /**
     * Flips the box itself, then stores the new state in the child contact's note. A box that was
     * unchecked ends checked with note "1"; a box that was checked ends unchecked with note "0".
     */
    @Override
    public final void onCheckBoxChangedAt(final CheckBox checkBox, int groupPosition,
            int childPosition) {
        ContactInfo contactInfo = (ContactInfo) this.activity.expAdapter.getChild(groupPosition,
                childPosition);
        // The toggle must come before isChecked is read, or the note would record the old state.
        checkBox.setChecked(!checkBox.isChecked());
        String note = checkBox.isChecked() ? "1" : "0";
        contactInfo.setNote(note);
    }

    /**
     * Checked passes 0 and unchecked passes 1 as the last argument; the changed case passes its
     * own phoneIndex.
     */
    @Override
    public final void onPairChecked(final CheckBox contactBox, final CheckBox phoneBox,
            int groupPosition, int childPosition) {
        this.activity.onExpPhoneCheck( contactBox, phoneBox, groupPosition,  childPosition, 0);
    }
    
    @Override
    public final void onPairChangedAt(final CheckBox checkBox1, final CheckBox checkBox2,
            int groupPosition, int childPosition, int phoneIndex) {
        this.activity.onExpPhoneCheck(checkBox1, checkBox2, groupPosition, childPosition, phoneIndex);
    }
    
    @Override
    public final void onPairUnchecked(final CheckBox contactBox, final CheckBox phoneBox,
            int groupPosition, int childPosition) {  
        this.activity.onExpPhoneCheck( contactBox,  phoneBox, groupPosition,  childPosition, 1);
    }
   
}
