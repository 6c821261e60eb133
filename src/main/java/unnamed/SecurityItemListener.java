package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeSendCheckActivity;

/** Outgoing security: none 25, SSL 465, TLS 587, unless the user typed a port of his own. */
public class SecurityItemListener implements AdapterView.OnItemSelectedListener {
    private final PeSendCheckActivity activity;

    public SecurityItemListener(PeSendCheckActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SecuritySelectedListener.updatePort(PeSendCheckActivity.getOutPortEdit(activity),
                position == 1 ? 465 : position == 2 ? 587 : 25);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
