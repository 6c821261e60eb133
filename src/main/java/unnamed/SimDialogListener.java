package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** The reader's dialog that the mailbox can't do this yet: yes leads to the upgrade. */
public class SimDialogListener extends UpgradeDialogListener {
    public SimDialogListener(PeReaderActivity activity) {
        super(activity);
    }
}
