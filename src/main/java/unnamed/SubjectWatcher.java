package unnamed;

import cn.cj.pe.activity.PeComposerActivity;

/** Editing the subject makes the message modified. */
public class SubjectWatcher extends BodyWatcher {
    public SubjectWatcher(PeComposerActivity activity) {
        super(activity);
    }
}
