package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeAccountStatusDialog;

public class CloseClickListener implements View.OnClickListener {
    private final PeAccountStatusDialog activity;

    public CloseClickListener(PeAccountStatusDialog activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
