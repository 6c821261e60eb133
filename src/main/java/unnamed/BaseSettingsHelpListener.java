/*
 * Each click builds and shows a new dialog with the account settings help text. Its only button is
 * given no listener of its own.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** Help of the account settings. */
public class BaseSettingsHelpListener implements View.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public BaseSettingsHelpListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new DialogBuilder(activity).setTitle(R.string.pe_notice).setMessage(R.string.pe_account_settings_help)
                .setPositiveButton(R.string.pe_ok, null).create().show();
    }
}
