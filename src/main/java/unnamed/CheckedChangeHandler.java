/*
 * Reacts to the composer's two check boxes. One shows or hides the quoted original text and the
 * other applies the extra flag; either change marks the message modified.
 */
package unnamed;

import android.widget.CompoundButton;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeComposerActivity;

/** The composer's boxes: send the original text along (shown or hidden), its attachments too. */
public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    private final PeComposerActivity activity;

    public CheckedChangeHandler(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.getId() == R.id.check_body) {
            PeComposerActivity.setContentVisibleFor(activity, isChecked);
        } else if (button.getId() == R.id.check_body_extra) {
            PeComposerActivity.applyExtraFlag(activity, isChecked);
        }
        // This runs for every box, including ones with other ids, so any toggle counts as an edit.
        PeComposerActivity.setModified(activity, true);
    }
}
