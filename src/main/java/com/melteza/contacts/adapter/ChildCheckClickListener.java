/*
 * Click handler for a contact row with at most one address. It passes the row's main CheckBox and
 * the row's group and child positions to the adapter's CheckBoxListener, and does nothing while no
 * listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class ChildCheckClickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final ViewHolder2 holder;
    private final int groupPosition;
    private final int childPosition;

    ChildCheckClickListener(ContactExpandableAdapter contactExpandableAdapter, ViewHolder2 vh,
                            int group, int child) {
        adapter = contactExpandableAdapter;
        holder = vh;
        groupPosition = group;
        childPosition = child;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a listener set after the row was bound still gets
        // the click.
        if (adapter.listener != null) {
            adapter.listener.onCheckBoxChangedAt(holder.selected, groupPosition, childPosition);
        }
    }
}
