/*
 * Brings the view pager and screen state in line with a tab change on one of two screens. The
 * attachment manager takes tab ids "1" to "3". Every other owner is treated as the contacts
 * screen: the tab id is mapped to a page index and stored with an action type, then the current
 * contact page is reloaded with the screen's filter.
 */
package unnamed;

import android.app.Activity;
import android.widget.TabHost;

import cn.cj.pe.activity.PeAttachmentManagerActivity;
import cn.cj.pe.contact.PeContactActivity;

/**
 * Another tab: its page comes to the front. On the contacts screen with the screen's filter and the
 * selection starting anew; on the attachment manager (tabs "1".."3") with that tab's buttons.
 */
public class TabChangeListener implements TabHost.OnTabChangeListener {
    private final Activity owner;

    public TabChangeListener(Activity owner) {
        this.owner = owner;
    }

    public void onTabChanged(String tabId) {
        // This check comes first because any owner that is not the attachment manager is cast to
        // the contacts screen, and an owner of a third type would throw ClassCastException.
        if (owner instanceof PeAttachmentManagerActivity) {
            onAttachmentTab((PeAttachmentManagerActivity) owner, tabId);
            return;
        }
        PeContactActivity activity = (PeContactActivity) owner;
        // "email" gives 1 and "system" gives 2; any other id, an unknown one included, gives 0.
        int index = "email".equals(tabId) ? 1 : "system".equals(tabId) ? 2 : 0;
        PeContactActivity.setCurrentTab(activity, tabId);
        PeContactActivity.setTabIndex(activity, index);
        // The action type follows the index, so "system" gives 101 + 2 = 103.
        PeContactActivity.setActionType(activity, 101 + index);
        PeContactActivity.selectPage(activity, index);
        // The pager is moved only when it is on a different page.
        if (PeContactActivity.getViewPager(activity).getCurrentItem() != index) {
            PeContactActivity.getViewPager(activity).setCurrentItem(index);
        }
        ContactListCallback page = PeContactActivity.getCurrentPage();
        if (page != null) {
            // A null keyword becomes an empty filter. When getCurrentPage returns null, the
            // filter, the reload and the select-mode step are all skipped.
            page.updateFilter(activity.getKeyword() == null ? "" : activity.getKeyword(), activity.currentMode());
            page.reload();
            // After the reload, select mode is turned off unless the screen's mode is 3.
            if (activity.isSelectMode() && activity.currentMode() != 3) {
                activity.setSelectMode(false);
            }
        }
    }

    private static void onAttachmentTab(PeAttachmentManagerActivity activity, String tabId) {
        int tab;
        try {
            // A tab id that is not a number, or that lies outside 1 to 3, is ignored with no
            // change.
            tab = Integer.parseInt(tabId);
        } catch (NumberFormatException e) {
            return;
        }
        if (tab < 1 || tab > 3) {
            return;
        }
        PeAttachmentManagerActivity.setCurrentTabOf(activity, tab);
        // Tabs count from 1 and pager pages from 0, so tab "2" shows page 1.
        if (PeAttachmentManagerActivity.getViewPager(activity).getCurrentItem() != tab - 1) {
            PeAttachmentManagerActivity.getViewPager(activity).setCurrentItem(tab - 1);
        }
        // The current tab is stored before the colour, action and UI updates run.
        PeAttachmentManagerActivity.refreshTabColorsFor(activity);
        PeAttachmentManagerActivity.switchTabActionFor(activity, tab);
        PeAttachmentManagerActivity.updateUiFor(activity, tab);
    }
}
