/*
 * Handles a pull-to-refresh on the plain contact list, using the static ContactCache.loadingFlag
 * as a guard shared with the expandable-list listener and both sync callbacks. Unlike the
 * expandable variant, it may reload local contacts before the network check, so that reload can
 * still start offline. With a network and a default server, it starts a ContactSyncManager sync
 * whose ContactListSyncCallback later clears the flag and stops the indicator. On every other path
 * this method stops the indicator itself, and it clears the flag wherever it set it.
 */
package com.melteza.contacts.indexListView.view;

import android.widget.ListView;
import android.widget.Toast;

import cn.cj.recipient.M9;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class ContactListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
    final ContactListView listView;

    ContactListRefreshListener(final ContactListView view)
    {
        this.listView = view;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        if (ContactCache.loadingFlag)
        {
            ToastUtil.show(listView.context, "正在加载中...", Toast.LENGTH_SHORT);
            ToastUtil.cancel();
           
            // Another refresh owns the flag, so only this gesture's spinner is stopped and the
            // flag stays set.
            listView.pullToRefreshListView.onRefreshComplete();

        }
        else
        {
            // Claimed before any work, so a pull arriving during this refresh is turned away.
            ContactCache.loadingFlag = true;
            if (ContactCache.getInstance().isOnRefreshContacts())
            {
                   if (ContactCache.getInstance().isFirstLoadLocalContacts())
                {
                     ContactCache.getInstance().refreshContacts();
                }else
                {
                     ContactCache.startLoadService(M9.context, 3);
                }
            }

            if (!NetworkUtil.isNetworkAvailable(M9.context))
            {
                // The flag is cleared even though a local reload may already have been started
                // just above.
                ContactCache.loadingFlag = false;
                ToastUtil.show(listView.context, "请检查网络是否连接", Toast.LENGTH_SHORT);
                ToastUtil.cancel();
                listView.pullToRefreshListView.onRefreshComplete();
                
            }
            else
            {
                    String serverName = AccountSetup.getInstance().getDefaultServerName(M9.context);
                    // When a sync starts, the flag and the indicator are released in
                    // ContactListSyncCallback.onComplete.
                    if (serverName != null)
                    {
                        String account = AccountSetup.getInstance().getDefaultAccountUser(M9.context);

                        ContactSyncManager syncMgr = new ContactSyncManager(null, account, serverName);
                        syncMgr.startSync(new ContactListSyncCallback(this));
                    }
                    else
                    {
                        // Without a default server no sync runs and no callback fires, so the flag
                        // and the indicator are released here.
                        ContactCache.loadingFlag = false;
                        listView.pullToRefreshListView.onRefreshComplete();
                    }
            }
        }
    }
}
