package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeSendCheckActivity;

/** The tip under the form opens and closes the explanation of the outgoing settings. */
public class TipClickListener implements View.OnClickListener {
    private final PeSendCheckActivity activity;

    public TipClickListener(PeSendCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        TextView tip = PeSendCheckActivity.getTipView(activity);
        boolean open = !Boolean.TRUE.equals(tip.getTag());
        tip.setTag(open);
        tip.setText(open ? R.string.pe_send_check_tip_detail : R.string.pe_send_check_tip);
    }
}
