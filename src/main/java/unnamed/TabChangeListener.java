package unnamed;

import android.widget.TabHost;

import cn.cj.pe.contact.PeContactActivity;

/** Another tab: its page comes to the front with the screen's filter, the selection starts anew. */
public class TabChangeListener implements TabHost.OnTabChangeListener {
    private final PeContactActivity activity;

    public TabChangeListener(PeContactActivity activity) {
        this.activity = activity;
    }

    public void onTabChanged(String tabId) {
        int index = "email".equals(tabId) ? 1 : "system".equals(tabId) ? 2 : 0;
        PeContactActivity.setCurrentTab(activity, tabId);
        PeContactActivity.setTabIndex(activity, index);
        PeContactActivity.setActionType(activity, 101 + index);
        PeContactActivity.selectPage(activity, index);
        if (PeContactActivity.getViewPager(activity).getCurrentItem() != index) {
            PeContactActivity.getViewPager(activity).setCurrentItem(index);
        }
        ContactListCallback page = PeContactActivity.getCurrentPage();
        if (page != null) {
            page.updateFilter(activity.getKeyword() == null ? "" : activity.getKeyword(), activity.currentMode());
            page.reload();
            if (activity.isSelectMode() && activity.currentMode() != 3) {
                activity.setSelectMode(false);
            }
        }
    }
}
