/*
 * Runs on its own thread over the given mail summaries. For each mail it queries the parts with
 * part_type 1 and copies each part's stored file into the data folder under a sanitized name that
 * does not clash with existing files. Before each mail it checks PeMailListActivity.refreshing:
 * when that is false it reports the cancel on the UI thread and stops, with no toast. Otherwise it
 * ends on the UI thread by clearing refreshing and showing how many files were copied.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;
import cn.cj.recipient.helper.CursorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Downloads the attachments of the selected mail into the app's folder on the storage. Stopping
 * the list's refresh cancels it; the listener then hears of it.
 */
public class CopyTask extends Thread {
    private final PeMailListActivity activity;
    private final AttachmentListener listener;
    private final List mails;

    public CopyTask(PeMailListActivity activity, AttachmentListener listener, List mails) {
        this.activity = activity;
        this.listener = listener;
        this.mails = mails;
    }

    @Override
    public void run() {
        ContentResolver cr = activity.getContentResolver();
        File target = new File(AccountFlags.getDataDir(cr, -1L));
        int copied = 0;
        for (Object item : mails) {
            // Checked once per mail, so a cancel takes effect only between mails, never in the
            // middle of one mail's parts.
            if (!PeMailListActivity.refreshing) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onDownloadCancelled();
                    }
                });
                return;
            }
            MailSummary mail = (MailSummary) item;
            Cursor c = cr.query(MailUris.partsUri(mail.accountId, mail.id), new String[] { "_data", "fileName" },
                    "part_type=1", null, null);
            if (c == null) {
                // A null cursor skips only that mail.
                continue;
            }
            while (c.moveToNext()) {
                try {
                    DownloadManager.copy(new FileInputStream(c.getString(0)),
                            CursorUtils.createUniqueFile(target, CursorUtils.sanitizeFileName(c.getString(1))));
                    // Counts only copies that threw no IOException; two saved of three parts shows
                    // 2.
                    copied++;
                } catch (IOException e) {
                    // a missing file is skipped
                }
            }
            c.close();
        }
        // A final copy lets the UI Runnable capture the count.
        final int count = copied;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PeMailListActivity.setRefreshing(activity, false);
                Toast.makeText(activity, activity.getString(R.string.pe_attachments_saved, count),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
