/*
 * Lays out the To recipients once the recipient row has been measured.
 */
package unnamed;

import android.view.ViewTreeObserver;

import cn.cj.pe.activity.PeComposerActivity;

/** Once the recipient row has its width, the recipients are laid out to fit it. */
public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PeComposerActivity activity;

    public LayoutChangeListener(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        // Global layout fires many times; before the first measure the width is 0 and no
        // recipients could be fitted.
        if (activity.layoutReady || PeComposerActivity.getToLayout(activity).getMeasuredWidth() <= 0) {
            return;
        }
        activity.layoutReady = true;
        // The flag and the listener removal make the refresh happen only once.
        PeComposerActivity.getToLayout(activity).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        PeComposerActivity.refreshRecipientView(activity, PeComposerActivity.getToAddresses(activity),
                PeComposerActivity.getToLayout(activity));
    }
}
