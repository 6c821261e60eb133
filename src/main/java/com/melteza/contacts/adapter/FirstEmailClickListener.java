/*
 * Click handler for a contact's first address row. It sends the row's main CheckBox, the first
 * address's CheckBox and the positions to CheckBoxListener.onPairChecked, and does nothing while
 * no listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class FirstEmailClickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final ViewHolder2 holder;
    private final int groupPosition;
    private final int childPosition;

    FirstEmailClickListener(ContactExpandableAdapter contactExpandableAdapter, ViewHolder2 vh,
                            int group, int child) {
        adapter = contactExpandableAdapter;
        holder = vh;
        groupPosition = group;
        childPosition = child;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onPairChecked(holder.selected, holder.checkBox1,
                    groupPosition, childPosition);
        }
    }
}
