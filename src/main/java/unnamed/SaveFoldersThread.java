/*
 * Background thread that writes each folder's receive flag to the folders provider, then refreshes
 * the folder preference's summary on the UI thread. folders and selections are parallel: the i-th
 * flag belongs to the i-th folder.
 */
package unnamed;

import android.content.ContentValues;
import android.preference.Preference;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

import java.util.List;

/** Stores which folders' mail is received, then the setting shows them. */
public class SaveFoldersThread extends Thread {
    private final PeEmailFrequencySettingActivity activity;
    private final List<FolderItem> folders;
    private final boolean[] selections;

    public SaveFoldersThread(PeEmailFrequencySettingActivity activity, List<FolderItem> folders, boolean[] selections) {
        this.activity = activity;
        this.folders = folders;
        this.selections = selections;
    }

    @Override
    public void run() {
        // The loop stops at the shorter of the two lists, so any extra folders or flags are left
        // untouched.
        for (int i = 0; i < folders.size() && i < selections.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("isSynch", selections[i] ? 1 : 0);
            // One update per folder, matched by its _id; isSynch is 1 for a ticked folder and 0
            // otherwise.
            activity.getContentResolver().update(android.net.Uri.parse("content://pe/folders-all"), cv, "_id=?",
                    new String[] { String.valueOf(folders.get(i).getId()) });
        }
        // Preference views must be touched on the UI thread, so the summary is rebuilt there after
        // all updates. A missing preference is skipped.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Preference folders = activity.findPreference("pe_recv_frequency_folder");
                if (folders != null) {
                    folders.setSummary(activity.buildFolderSummary());
                }
            }
        });
    }
}
