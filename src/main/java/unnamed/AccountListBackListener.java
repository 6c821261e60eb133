package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeAccountListActivity;

/** Back of the account list: leaves, asking first in simple mode. */
public class AccountListBackListener implements View.OnClickListener {
    private final PeAccountListActivity activity;

    public AccountListBackListener(PeAccountListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeAccountListActivity.requestExit(activity);
    }
}
