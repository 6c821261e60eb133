package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import cn.cj.pe.activity.PeFolderListActivity;

/**
 * Scrolling of a screen's list. In the folder list (landscape) the bars that scroll the account
 * list show while there is more of it above or below.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
    protected final Activity activity;

    public ScrollListener(Activity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity instanceof PeFolderListActivity) {
            PeFolderListActivity folders = (PeFolderListActivity) activity;
            if (!PeFolderListActivity.isLandscape(folders) || totalItemCount <= visibleItemCount) {
                return;
            }
            PeFolderListActivity.getTopBar(folders).setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
            PeFolderListActivity.getBottomBar(folders).setVisibility(
                    firstVisibleItem + visibleItemCount < totalItemCount ? View.VISIBLE : View.GONE);
        }
    }
}
