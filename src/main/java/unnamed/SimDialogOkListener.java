package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** Closes the dialog asking for the operator's SIM card. */
public class SimDialogOkListener extends DismissListener {
    public SimDialogOkListener(PeReaderActivity activity) {
    }
}
