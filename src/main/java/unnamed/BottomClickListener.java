/*
 * Sends clicks on the mail list's edit toolbar to the list screen's static actions, picking the
 * action by the clicked view's id.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** The edit toolbar: select all, mark, move, delete. */
public class BottomClickListener implements View.OnClickListener {
    private final PeMailListActivity activity;

    public BottomClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Ids other than the four buttons match no branch and do nothing, so one listener can be
        // shared by all four views.
        int id = v.getId();
        if (id == R.id.mail_select_all) {
            PeMailListActivity.selectAllClicked(activity);
        } else if (id == R.id.mail_edit_mark) {
            PeMailListActivity.markClicked(activity);
        } else if (id == R.id.mail_edit_move) {
            PeMailListActivity.moveSelectedMails(activity);
        } else if (id == R.id.mail_edit_delete) {
            PeMailListActivity.deleteSelectedMails(activity);
        }
    }
}
