package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeAddMailAccountActivity;

/** The advanced row ticks its box; on the service screen the extra button closes it. */
public class ExtraClickListener implements View.OnClickListener {
    private final Activity activity;

    public ExtraClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeAddMailAccountActivity) {
            PeAddMailAccountActivity.getAdvancedCheck((PeAddMailAccountActivity) activity).toggle();
        } else {
            activity.finish();
        }
    }
}
