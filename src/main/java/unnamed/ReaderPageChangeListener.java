package unnamed;

import android.support.v4.view.ViewPager;

import cn.cj.pe.activity.PeReaderActivity;

/** A new page of the reader: it becomes the current one; at the ends the reader says so. */
public class ReaderPageChangeListener implements ViewPager.OnPageChangeListener {
    private final PeReaderActivity activity;

    public ReaderPageChangeListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        activity.stopSpeech();
        activity.currentPosition = position;
        activity.updatePageInfo(position);
    }

    public void onPageScrollStateChanged(int state) {
        activity.showPageEdgeToast(state);
    }
}
