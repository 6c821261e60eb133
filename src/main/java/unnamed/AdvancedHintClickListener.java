package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeRecvCheckActivity;

/** The advanced hint shows or hides the server and port fields; its tag holds whether they show. */
public class AdvancedHintClickListener implements View.OnClickListener {
    private final PeRecvCheckActivity activity;

    public AdvancedHintClickListener(PeRecvCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        boolean hidden = !Boolean.TRUE.equals(v.getTag());
        v.setTag(hidden);
        int visibility = hidden ? View.GONE : View.VISIBLE;
        PeRecvCheckActivity.getServerInput(activity).setVisibility(visibility);
        PeRecvCheckActivity.getPortInput(activity).setVisibility(visibility);
    }
}
