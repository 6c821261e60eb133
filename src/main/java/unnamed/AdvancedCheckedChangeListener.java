/*
 * Ties whether the add-account screen's two port fields can be edited to a check box, and resets
 * their text when the box is cleared.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.EditText;

import cn.cj.pe.activity.PeAddMailAccountActivity;

/** Own ports only with the advanced box ticked; without it the ports go back to 110 and 25. */
public class AdvancedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PeAddMailAccountActivity activity;

    public AdvancedCheckedChangeListener(PeAddMailAccountActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText incoming = PeAddMailAccountActivity.getIncomingPortEdit(activity);
        EditText outgoing = PeAddMailAccountActivity.getOutgoingPortEdit(activity);
        incoming.setEnabled(isChecked);
        outgoing.setEnabled(isChecked);
        // Ticking the box leaves the fields' current text as it is; only clearing it overwrites
        // the text, so ports typed earlier are lost once the box is unticked.
        if (!isChecked) {
            incoming.setText("110");
            outgoing.setText("25");
        }
    }
}
