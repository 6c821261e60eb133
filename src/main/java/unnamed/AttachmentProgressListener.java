package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** Shows the reader the state of the attachments of its page as their downloads go on. */
public class AttachmentProgressListener implements DownloadManager.Listener {
    private final PeReaderActivity activity;

    public AttachmentProgressListener(PeReaderActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onStarted(String key) {
        refresh();
    }

    public void onResult(int taskId, boolean success, String message) {
        refresh();
    }

    private void refresh() {
        if (!activity.isFinishing() && activity.readerViews != null) {
            ReaderPageViews.getAttachmentView(activity.readerViews).refresh();
        }
    }
}
