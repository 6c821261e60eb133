package unnamed;

import cn.cj.pe.activity.PeAttachmentPrelookActivity;

/** The pages of a paged preview are listed: the page asked for shows. */
public class ThumbRunnable implements Runnable {
    private final PeAttachmentPrelookActivity activity;

    public ThumbRunnable(PeAttachmentPrelookActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            PeAttachmentPrelookActivity.openCurrentPage(activity);
        }
    }
}
