/*
 * Runs after returning from an edit: it rebinds the given holder through the detail activity's
 * pager adapter, then fades the page from 30% to full opacity over 300 ms.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.cj.pe.contact.PeContactDetailActivity;

/** Back from editing: the contact's page shows the stored contact and flashes once. */
public class DelayedFlashTask implements Runnable {
    private final PeContactDetailActivity activity;
    private final PageViewHolder holder;
    private final View page;

    public DelayedFlashTask(PeContactDetailActivity activity, PageViewHolder holder, View page) {
        this.activity = activity;
        this.holder = holder;
        this.page = page;
    }

    public void run() {
        // A task that runs after the activity started finishing leaves its views untouched.
        if (activity.isFinishing()) {
            return;
        }
        activity.pagerAdapter.bind(holder);
        AlphaAnimation flash = new AlphaAnimation(0.3f, 1f);
        flash.setDuration(300);
        page.startAnimation(flash);
    }
}
