/*
 * Fetches the parameters synchronously inside run, then shows a success or failure toast on the UI
 * thread.
 */
package unnamed;

import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAccountListActivity;

/** Fetches the service parameters (the server addresses) again; says how it went. */
public class FetchParametersTask implements Runnable {
    private final PeAccountListActivity activity;

    public FetchParametersTask(PeAccountListActivity activity, Object unused) {
        this.activity = activity;
    }

    public void run() {
        final boolean ok = ParametersFetcher.fetch(activity);
        // The toast goes through runOnUiThread, so run may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, ok ? R.string.pe_parameters_updated : R.string.pe_parameters_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
