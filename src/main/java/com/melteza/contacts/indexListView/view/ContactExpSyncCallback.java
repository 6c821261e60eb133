/*
 * Finishes a sync started by ContactExpRefreshListener. It releases the shared
 * ContactCache.loadingFlag so the next pull can start, and shows a message that also names phone
 * contacts when ContactCache reports a local refresh. It then stops the expandable list's refresh
 * indicator and clears LoadContactService.sharedLoader.
 */
package com.melteza.contacts.indexListView.view;

import android.widget.Toast;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.service.LoadContactService;
import com.melteza.util.ToastUtil;

/**
  * <p>Description: 通讯录同步完成侦听器</p>
  */
final class ContactExpSyncCallback implements CompletionListener
{
    final ContactExpRefreshListener refreshListener;

    ContactExpSyncCallback(ContactExpRefreshListener l)
    {
        refreshListener = l;
    }

    @Override
    public final void onComplete()
    {
        ContactCache.loadingFlag = false;
        String result = ContactCache.getInstance().isOnRefreshContacts() ? "139邮箱通讯录,手机联系人同步完成" : "139邮箱通讯录同步完成";
        ToastUtil.show(refreshListener.listView.context, result, Toast.LENGTH_SHORT);
        ToastUtil.cancel();
        
        refreshListener.listView.pullToRefreshView.onRefreshComplete();
        LoadContactService.sharedLoader = null;
    }
}
