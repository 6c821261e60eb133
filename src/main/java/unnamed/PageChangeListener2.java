/*
 * Keeps the attachment manager's tab host in step with its view pager when the user swipes between
 * pages.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** Swiping to a page of the attachment manager selects its tab. */
public class PageChangeListener2 implements ViewPager.OnPageChangeListener {
    private final PeAttachmentManagerActivity activity;

    public PageChangeListener2(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        // The tab is set only when it differs from the selected page, so a page that already
        // matches its tab causes no tab change.
        if (PeAttachmentManagerActivity.getTabHostOf(activity).getCurrentTab() != position) {
            PeAttachmentManagerActivity.getTabHostOf(activity).setCurrentTab(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
