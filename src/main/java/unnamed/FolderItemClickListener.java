package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeFolderListActivity;

/**
 * The account list above the folders: its header is all accounts, its footer adds an account,
 * a row enters that account.
 */
public class FolderItemClickListener implements AdapterView.OnItemClickListener {
    private final PeFolderListActivity activity;

    public FolderItemClickListener(PeFolderListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == PeFolderListActivity.getFooterView(activity)) {
            MailNavigator.openAddAccount(activity);
            return;
        }
        long accountId = view == PeFolderListActivity.getHeaderView(activity) ? 0L : id;
        boolean changed = accountId != PeFolderListActivity.getAccountId(activity);
        PeFolderListActivity.setAccountId(activity, accountId);
        PeFolderListActivity.enterAccountOf(activity, changed);
    }
}
