package unnamed;

import android.content.Intent;
import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.pe.activity.PeMailListActivity;

/**
 * The mail list's title bar: the menu button opens the folder menu, cancel leaves edit mode,
 * download fetches the selected mail, the title closes the menu, the shortcut writes new mail.
 */
public class MainClickListener implements View.OnClickListener {
    private final PeMailListActivity activity;

    public MainClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mail_menu_btn) {
            activity.c().toggleMenu();
        } else if (id == R.id.mail_cancel_edit_btn) {
            PeMailListActivity.setEditMode(activity, false);
        } else if (id == R.id.mail_download_btn) {
            PeMailListActivity.downloadSelected(activity);
        } else if (id == R.id.mail_shortcut) {
            Intent intent = new Intent(activity, PeComposerActivity.class);
            intent.putExtra("account_id", PeMailListActivity.getAccountId(activity));
            activity.startActivity(intent);
        } else {
            activity.e();
        }
    }
}
