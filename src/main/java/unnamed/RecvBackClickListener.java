package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeRecvCheckActivity;

public class RecvBackClickListener implements View.OnClickListener {
    private final PeRecvCheckActivity activity;

    public RecvBackClickListener(PeRecvCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
