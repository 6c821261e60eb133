/*
 * Click handler for a contact's second address row. It sends the row's main CheckBox, the second
 * address's CheckBox and the positions to CheckBoxListener.onPairUnchecked, and does nothing while
 * no listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class SecondEmailClickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final ViewHolder2 holder;
    private final int groupPosition;
    private final int childPosition;

    SecondEmailClickListener(ContactExpandableAdapter contactExpandableAdapter, ViewHolder2 vh,
                             int group, int child) {
        adapter = contactExpandableAdapter;
        holder = vh;
        groupPosition = group;
        childPosition = child;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPairUnchecked(holder.selected, holder.checkBox2,
                    groupPosition, childPosition);
        }
    }
}
