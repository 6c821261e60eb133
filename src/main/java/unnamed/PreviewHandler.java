/*
 * Applies the preview screen's background progress and results on the main thread, ignoring every
 * message once the screen is finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAttachmentPrelookActivity;

/**
 * The preview screen's main-thread messages: 1 the preview is ready, 2 its pictures are (arg1: 1
 * one, 2 pages), 3 download progress (arg1: percent), 4 it failed, 5 it was cancelled.
 */
public class PreviewHandler extends Handler {
    private final PeAttachmentPrelookActivity activity;

    public PreviewHandler(PeAttachmentPrelookActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        // Both ready messages hide the loading layout and refresh the preview and the views in the
        // same way.
        case 1:
        case 2:
            PeAttachmentPrelookActivity.getLoadingLayout(activity).setVisibility(View.GONE);
            PeAttachmentPrelookActivity.refreshPreview(activity);
            PeAttachmentPrelookActivity.refreshViews(activity);
            break;
        case 3:
            // The percent is shown with a leading space: arg1 45 shows " 45%" and sets the
            // progress bar to 45.
            PeAttachmentPrelookActivity.getPercentText(activity).setText(" " + msg.arg1 + "%");
            PeAttachmentPrelookActivity.getProgressBar(activity).setProgress(msg.arg1);
            break;
        // Failure and cancel both hide the loading layout, show the preview-failed toast and
        // refresh the views.
        case 4:
        case 5:
            PeAttachmentPrelookActivity.getLoadingLayout(activity).setVisibility(View.GONE);
            Toast.makeText(activity, R.string.pe_preview_failed, Toast.LENGTH_SHORT).show();
            PeAttachmentPrelookActivity.refreshViews(activity);
            break;
        // Unknown codes are ignored.
        default:
            break;
        }
    }
}
