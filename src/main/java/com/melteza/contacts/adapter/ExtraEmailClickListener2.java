/*
 * Click handler for one of a contact's third or later address rows. It passes the contact row's
 * main CheckBox, that address's own CheckBox, the group and child positions and the address index
 * to CheckBoxListener.onPairChangedAt, and does nothing while no listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;

final class ExtraEmailClickListener2 implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final ViewHolder2 holder;
    private final CheckBox checkBox;
    private final int groupPosition;
    private final int childPosition;
    /**
     * This is the index in the contact's address list, always 2 or more, and the same index used
     * for that address in getGroupIds.
     */
    private final int emailIndex;

    ExtraEmailClickListener2(ContactExpandableAdapter contactExpandableAdapter, ViewHolder2 vh,
                             CheckBox cb, int group, int child, int index) {
        adapter = contactExpandableAdapter;
        holder = vh;
        checkBox = cb;
        groupPosition = group;
        childPosition = child;
        emailIndex = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPairChangedAt(holder.selected, checkBox,
                    groupPosition, childPosition, emailIndex);
        }
    }
}
