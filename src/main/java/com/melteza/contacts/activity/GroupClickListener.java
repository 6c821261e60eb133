/*
 * Handles taps on a group header in the expandable contact list by flipping the group's
 * isClickGroup flag and turning the header's arrow view to match.
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.widget.ExpandableListView;

import cn.cj.recipient.R;

import com.melteza.contacts.dbmodel.ContactsGroupList;

/**
 * 组点击事件
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ContactAppFragment fragment;

    GroupClickListener(ContactAppFragment contactappfragment) {
        fragment = contactappfragment;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        ContactsGroupList contactsgrouplist = (ContactsGroupList) fragment.expAdapter.getGroup(i);
        // When isClickGroup is true the arrow sits at 90 degrees and a tap turns it back to 0;
        // otherwise it turns from 0 to 90.
        if (contactsgrouplist.isClickGroup) {
            contactsgrouplist.isClickGroup = false;
            ContactAppFragment.rotateView(90, 0, view.findViewById(R.id.arrow));
        } else {
            contactsgrouplist.isClickGroup = true;
            ContactAppFragment.rotateView(0, 90, view.findViewById(R.id.arrow));
        }
        // Returning false leaves the tap unconsumed, so ExpandableListView still expands or
        // collapses the group itself.
        return false;
    }
}
