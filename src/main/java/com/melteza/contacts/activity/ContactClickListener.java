/*
 * Opens the detail screen for a tapped list item: the item is stored as the current contact in the
 * ContactCache singleton before ContactAppDetailActivity is started from the fragment's activity.
 */
package com.melteza.contacts.activity;

import android.view.View;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.indexListView.view.ItemBinder;
import com.melteza.contacts.model.ContactInfo;

/**
 * 点击后打开联系人详情
 */
final class ContactClickListener implements ItemBinder {
    final ContactAppFragment fragment;

    ContactClickListener(ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void bind(Object item, int i, View view) {
        ContactInfo ci = (ContactInfo) item;
        // Null items and items whose display name is "-1" do nothing.
        if ((item != null) && !ci.getDisplayName().equals("-1")) {
            ContactCache.getInstance().setCurrentContact(ci);//设置当前的联系人
            ContactAppDetailActivity.start(fragment.getActivity());// 打开联系人详情界面
        }
    }
}
