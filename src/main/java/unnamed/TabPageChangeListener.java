/*
 * Keeps the contacts screen's tab host in step with its view pager: when a page is swiped into
 * place, the tab at the same index is selected.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import cn.cj.pe.contact.PeContactActivity;

/** Swiping to a page selects its tab. */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final PeContactActivity activity;

    public TabPageChangeListener(PeContactActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        // A tab that is already current is not set again.
        if (PeContactActivity.getTabHost(activity).getCurrentTab() != position) {
            PeContactActivity.getTabHost(activity).setCurrentTab(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
