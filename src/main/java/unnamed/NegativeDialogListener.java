package unnamed;

import cn.cj.pe.activity.PeComposerActivity;

/** Not now: the message stays open. */
public class NegativeDialogListener extends DialogButtonListener {
    public NegativeDialogListener(PeComposerActivity activity) {
        super(activity, 3);
    }
}
