package unnamed;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactComposerActivity;

/** Shortly after the picker opens the To field takes the focus and the keyboard. */
public class DelayedFocusRunnable implements Runnable {
    private final PeContactComposerActivity activity;

    public DelayedFocusRunnable(PeContactComposerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        PeContactComposerActivity.getToRecipientView(activity).setFocus(true);
        PeContactComposerActivity.showKeyboardFor(activity,
                PeContactComposerActivity.getRecipientViewFor(activity, R.id.to_recipient_list).getInputEditView());
    }
}
