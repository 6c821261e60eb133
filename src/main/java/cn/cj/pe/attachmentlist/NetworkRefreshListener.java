/*
 * Decides what a pull-to-refresh gesture on the message list does: while a history import is
 * running, or with no network connection, it shows a toast and ends the refresh at once; otherwise
 * it starts fetchMessages.
 */
package cn.cj.pe.attachmentlist;

import android.widget.Toast;

import cn.cj.pe.bind.HistoryImporter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.view.CustomDurationSwipeListView;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class NetworkRefreshListener implements OnRefreshListener<CustomDurationSwipeListView> {
	final MessageListFragment	owner;

	NetworkRefreshListener(MessageListFragment messageListFragment) {
		
		this.owner = messageListFragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<CustomDurationSwipeListView> refreshView) {
		// The import check comes first, so even a connected device skips refreshing during an
		// import.
		if(HistoryImporter.getInstance().isImporting()){             //历史邮件导入中时不刷新
			ToastUtil.show(owner.context, "历史邮件正在导入中，请稍候尝试!", Toast.LENGTH_SHORT);
			ToastUtil.cancel();
			
			owner.pullToRefresh.onRefreshComplete();
			
		}else if(NetworkUtil.isConnected(owner.context)){
			// Only this branch does not call onRefreshComplete here.
			owner.fetchMessages();
		}else{
			ToastUtil.show(owner.context, "网络不可用,请检查网络连接!", Toast.LENGTH_LONG);
			ToastUtil.cancel();
			owner.pullToRefresh.onRefreshComplete();
		}
	}
}
