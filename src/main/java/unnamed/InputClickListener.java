/*
 * On a tap, empties the text of the field that the settings activity returns from getNumberInput.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.setup.PeSignedSettingsActivity;

/** Clears the signature field. */
public class InputClickListener implements View.OnClickListener {
    private final PeSignedSettingsActivity activity;

    public InputClickListener(PeSignedSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeSignedSettingsActivity.getNumberInput(activity).setText("");
    }
}
