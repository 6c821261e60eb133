package unnamed;

import android.support.v4.view.ViewPager;

import cn.cj.pe.contact.PeContactDetailActivity;

/** Another contact's page: the title and buttons follow; at the ends the screen says so. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final PeContactDetailActivity activity;

    public PageChangeListener(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        activity.position = position;
        activity.updateViews();
    }

    public void onPageScrollStateChanged(int state) {
        activity.showBoundaryToast(state);
    }
}
