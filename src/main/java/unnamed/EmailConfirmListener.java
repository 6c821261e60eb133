package unnamed;

import cn.cj.pe.contact.PeContactActivity;

/** The "not now" button of the question whether to write to the contacts. */
public class EmailConfirmListener extends DismissListener {
    public EmailConfirmListener(PeContactActivity activity) {
    }
}
