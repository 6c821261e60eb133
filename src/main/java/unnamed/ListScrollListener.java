package unnamed;

import android.widget.AbsListView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** Remembers whether the first tab's list scrolls (its scroll jobs wait for it to rest). */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final PeAttachmentManagerActivity activity;

    public ListScrollListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PeAttachmentManagerActivity.setTabState(activity, scrollState);
    }

    public void onScroll(AbsListView view, int first, int visible, int total) {
        PeAttachmentManagerActivity.setLastTabIndex(activity, first);
    }
}
