package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeComposerActivity;

/** Editing the subject makes the message modified. */
public class SubjectWatcher implements TextWatcher {
    private final PeComposerActivity activity;

    public SubjectWatcher(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PeComposerActivity.setModified(activity, true);
    }

    public void afterTextChanged(Editable s) {
    }
}
