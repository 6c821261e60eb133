package unnamed;

import cn.cj.pe.contact.PeContactActivity;

/** The "keep them" button of the delete question: nothing is deleted. */
public class BatchConfirmListener extends DismissListener {
    public BatchConfirmListener(PeContactActivity activity) {
    }
}
