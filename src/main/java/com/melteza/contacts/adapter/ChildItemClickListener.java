/*
 * Click handler for a whole contact row with two or more addresses. It reports the row view and
 * its group and child positions to CheckBoxListener.onViewAction, and does nothing while no
 * listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class ChildItemClickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final View itemView;
    private final int groupPosition;
    private final int childPosition;

    ChildItemClickListener(ContactExpandableAdapter contactExpandableAdapter, View view,
                           int group, int child) {
        adapter = contactExpandableAdapter;
        itemView = view;
        groupPosition = group;
        childPosition = child;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onViewAction(itemView, groupPosition, childPosition);
        }
    }
}
