package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import cn.cj.pe.activity.PeFolderListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the unread mail of each folder of the folder list in the background. Requests that came
 * in meanwhile start one more count.
 */
public class LoadFoldersTask {
    private final PeFolderListActivity activity;

    public LoadFoldersTask(PeFolderListActivity activity, Object unused) {
        this.activity = activity;
    }

    public void execute() {
        final List folders = PeFolderListActivity.getFolders(activity);
        new Thread(new Runnable() {
            public void run() {
                final Map<Long, Integer> counts = count(activity.getContentResolver(), folders);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        finish(counts);
                    }
                });
            }
        }).start();
    }

    static Map<Long, Integer> count(ContentResolver cr, List folders) {
        Map<Long, Integer> counts = new HashMap<Long, Integer>();
        for (Object item : folders) {
            FolderItem folder = (FolderItem) item;
            if (folder.getId() < 0) {
                continue;
            }
            Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, "folder=? AND flags%2=0",
                    new String[] { String.valueOf(folder.getId()) }, null);
            if (c != null) {
                counts.put(folder.getId(), c.getCount());
                c.close();
            }
        }
        return counts;
    }

    private void finish(Map<Long, Integer> counts) {
        FolderListAdapter adapter = PeFolderListActivity.getFolderAdapter(activity);
        if (adapter != null) {
            adapter.setUnreadCounts(counts);
        }
        synchronized (PeFolderListActivity.getLoadLock(activity)) {
            if (PeFolderListActivity.getLoadRequests(activity) > 0) {
                PeFolderListActivity.setLoadRequests(activity, 0);
                execute();
            } else {
                PeFolderListActivity.setLoading(activity, false);
            }
        }
    }
}
