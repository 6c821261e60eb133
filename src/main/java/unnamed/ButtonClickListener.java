/*
 * On the folder list, a click smoothly scrolls the account list to its first or last row. On any
 * other screen, a click closes that screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.cj.pe.activity.PeFolderListActivity;

/** Folder list: the top and bottom bars scroll the account list; other screens: back. */
public class ButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    public ButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeFolderListActivity) {
            PeFolderListActivity folders = (PeFolderListActivity) activity;
            ListView list = PeFolderListActivity.getFolderListView(folders);
            // Views are compared by identity. Only the exact top bar view scrolls up; any other
            // view, not only the bottom bar, scrolls to the last row.
            if (v == PeFolderListActivity.getTopBar(folders)) {
                list.smoothScrollToPosition(0);
            } else {
                list.smoothScrollToPosition(list.getCount() - 1);
            }
        } else {
            activity.finish();
        }
    }
}
