package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** Pulling the mail list fetches new mail; its end fetches older mail. */
public class RefreshListener implements LoadMoreListener {
    private final PeMailListActivity activity;

    public RefreshListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        PeMailListActivity.syncAccount(activity, true);
    }

    public void onLoadMore(boolean shown) {
        PeMailListActivity.fetchHistoryMails(activity);
    }

    /** A touch below the rows ends an empty search. */
    public void onEmptyTouch() {
        if (PeMailListActivity.searching
                && PeMailListActivity.getSearchEdit(activity).getText().toString().trim().length() == 0) {
            PeMailListActivity.closeSearch(activity);
        }
    }

    public boolean isIntercepting() {
        return PeMailListActivity.searching && PeMailListActivity.getSearchMask(activity) != null
                && PeMailListActivity.getSearchMask(activity).isShown();
    }
}
