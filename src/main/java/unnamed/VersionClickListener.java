package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeVersionHandleActivity;

/**
 * Version screen: download opens the link of the newer version, either button closes. About
 * screen: the version row asks the update server for a newer version.
 */
public class VersionClickListener implements View.OnClickListener {
    private final Activity activity;

    public VersionClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeVersionHandleActivity) {
            PeVersionHandleActivity version = (PeVersionHandleActivity) activity;
            boolean newer = PeVersionHandleActivity.getCancelButton(version).getVisibility() == View.VISIBLE;
            if (v.getId() == R.id.prompt_btn_left && newer && PeVersionHandleActivity.getLinkUrl(version) != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PeVersionHandleActivity.getLinkUrl(version))));
            }
            activity.finish();
        } else if (ConnectionUtil.checkNetwork(activity)) {
            Toast.makeText(activity, R.string.pe_checking_version, Toast.LENGTH_SHORT).show();
            new UpdateCheckTask(activity, new DefaultUpdateListener(activity)).start();
        }
    }
}
