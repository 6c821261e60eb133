/*
 * Marks the composer as modified on every change to the watched text. The before and after hooks
 * do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeComposerActivity;

/** Editing the body makes the message modified. */
public class BodyWatcher implements TextWatcher {
    private final PeComposerActivity activity;

    public BodyWatcher(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is not compared, so any insertion or deletion counts, even one that brings back
        // the earlier text.
        PeComposerActivity.setModified(activity, true);
    }

    public void afterTextChanged(Editable s) {
    }
}
