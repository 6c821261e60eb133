/*
 * Deletes a list of contact ids through AppConfig2 on whatever thread runs it. It then posts back
 * to the main thread to remove dialog 0 and close the details screen.
 */
package unnamed;

import cn.cj.pe.contact.PeContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

/** Deletes the contact off the main thread, then the details screen closes. */
public class DeleteTask implements Runnable {
    private final PeContactDetailActivity activity;
    private final List ids;

    public DeleteTask(PeContactDetailActivity activity, List ids) {
        this.activity = activity;
        // A copy, so later changes to the caller's list do not reach the delete.
        this.ids = new ArrayList(ids);
    }

    public void run() {
        AppConfig2.getInstance().delete(ids);
        // Removing the dialog and finishing touch the UI, so they go through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.removeDialog(0);
                activity.finish();
            }
        });
    }
}
