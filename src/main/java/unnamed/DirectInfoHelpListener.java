/*
 * Each click builds and shows a new notice dialog with the account info help text and one OK
 * button that has no listener of its own.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeDirectAccountInfoActivity;

/** Help of the account information screen. */
public class DirectInfoHelpListener implements View.OnClickListener {
    private final PeDirectAccountInfoActivity activity;

    public DirectInfoHelpListener(PeDirectAccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Uses the activity as context, so the dialog belongs to that screen's window.
        new DialogBuilder(activity).setTitle(R.string.pe_notice).setMessage(R.string.pe_account_info_help)
                .setPositiveButton(R.string.pe_ok, null).create().show();
    }
}
