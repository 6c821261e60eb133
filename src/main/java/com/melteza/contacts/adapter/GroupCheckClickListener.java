/*
 * Click handler for a group row's CheckBox. It reports that CheckBox and the group position to
 * CheckBoxListener.onCheckBoxChecked when a listener is set.
 */
package com.melteza.contacts.adapter;

import android.view.View;

final class GroupCheckClickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    private final ViewHolder2 holder;
    private final int groupPosition;

    GroupCheckClickListener(ContactExpandableAdapter contactExpandableAdapter, ViewHolder2 vh,
                            int position) {
        adapter = contactExpandableAdapter;
        holder = vh;
        groupPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onCheckBoxChecked(holder.selected, groupPosition);
        }
    }
}
