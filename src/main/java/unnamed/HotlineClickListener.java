/*
 * Opens the dialer with the number from the pe_hotline string resource.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.cj.pe.R;

/** The hotline row opens the dialer with the service number. */
public class HotlineClickListener implements View.OnClickListener {
    private final Activity activity;

    public HotlineClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.pe_hotline))));
    }
}
