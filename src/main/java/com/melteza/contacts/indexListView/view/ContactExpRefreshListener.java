/*
 * Handles a pull-to-refresh on the expandable contact list. The static ContactCache.loadingFlag
 * works as a guard shared with the plain-list listener and both sync callbacks, so a second pull
 * is turned away while one refresh runs. A pull that passes the guard and the network check may
 * first reload local contacts. It then starts a ContactSyncManager sync for the default account,
 * and ContactExpSyncCallback later clears the flag and ends the indicator. Each path that starts
 * no sync calls onRefreshComplete itself, and each path that set the flag also clears it.
 */
package com.melteza.contacts.indexListView.view;

import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.cj.recipient.M9;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class ContactExpRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView>
{
    final ContactExpListView listView;

    ContactExpRefreshListener(ContactExpListView v)
    {
        listView = v;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
    {
        if (ContactCache.loadingFlag)
        {
            ToastUtil.show(listView.context, "正在加载中...", Toast.LENGTH_SHORT);
            ToastUtil.cancel();
            
            // The flag belongs to the refresh already running, so it is left set; only this
            // gesture's spinner is stopped.
            listView.pullToRefreshView.onRefreshComplete();
        }
        else
        {
            // Set before any other work, so a pull that arrives meanwhile takes the branch above.
            ContactCache.loadingFlag = true;

            if (!NetworkUtil.isNetworkAvailable(M9.context))
            {
                ToastUtil.show(listView.context, "请检查网络是否连接", Toast.LENGTH_SHORT);
                ToastUtil.cancel();
                ContactCache.loadingFlag = false;
                
                listView.pullToRefreshView.onRefreshComplete();
            }
            else
            {
                // Here local contacts are reloaded only when ContactCache asks for it and only
                // after the network check has passed.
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

                String serverName = AccountSetup.getInstance().getDefaultServerName(M9.context);
                // When a sync starts, the flag and the refresh indicator are released in
                // ContactExpSyncCallback.onComplete.
                if (serverName != null)
                {
                    String account = AccountSetup.getInstance().getDefaultAccountUser(M9.context);

                    ContactSyncManager syncMgr = new ContactSyncManager(null, account, serverName);
                    syncMgr.startSync(new ContactExpSyncCallback(this));
                }
                else
                {
                    // No default server means no sync and no callback, so the flag and the
                    // indicator must be released here.
                    ContactCache.loadingFlag = false;

                    listView.pullToRefreshView.onRefreshComplete();
                }
            }
        }
    }
}
