/*
 * Handles the protocol spinner of the receive-server check screen by updating the account and the
 * port field.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeRecvCheckActivity;

/** IMAP or POP3: the account takes the protocol and the port follows it (see SecuritySelectedListener). */
public class ProtocolSelectedListener implements AdapterView.OnItemSelectedListener {
    private final PeRecvCheckActivity activity;

    public ProtocolSelectedListener(PeRecvCheckActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to "imap" and every other position to "pop3". The port field is then
        // refilled with the port the activity gives for that same position, so the two always
        // change together.
        PeRecvCheckActivity.getAccount(activity).protocol = position == 0 ? "imap" : "pop3";
        SecuritySelectedListener.updatePort(PeRecvCheckActivity.getPortInput(activity),
                PeRecvCheckActivity.getPortForProtocol(activity, position));
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
