/*
 * Saves the account info through the screen, shows a short "saved" toast and closes the screen, in
 * that order.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeDirectAccountInfoActivity;

/** Stores the account's name and sender name, then the screen closes. */
public class DirectInfoSaveListener implements View.OnClickListener {
    private final PeDirectAccountInfoActivity activity;

    public DirectInfoSaveListener(PeDirectAccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeDirectAccountInfoActivity.saveAccountInfo(activity);
        Toast.makeText(activity, R.string.pe_saved, Toast.LENGTH_SHORT).show();
        // The save runs while the screen is still open. The toast stays up after the close because
        // it is not tied to the screen's window.
        activity.finish();
    }
}
