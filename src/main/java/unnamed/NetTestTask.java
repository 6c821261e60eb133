/*
 * Shows the outcome of a server network test as a long toast on the enterprise account settings
 * screen, choosing the text only from the success flag.
 */
package unnamed;

import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** The network test of the account's server ended: its result shows. */
public class NetTestTask implements DownloadManager.Listener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public NetTestTask(PeEnterpriseAccountSettingsActivity activity, Object unused) {
        this.activity = activity;
    }

    /**
     * The task id and message are not used, and nothing is shown once the screen is finishing.
     */
    public void onResult(int taskId, boolean success, String message) {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, success ? R.string.pe_network_test_ok : R.string.pe_network_connected_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
