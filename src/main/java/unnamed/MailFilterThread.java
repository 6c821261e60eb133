package unnamed;

import cn.cj.pe.contact.PeContactMailActivity;

/** The address book while sharing: loaded the same way. */
public class MailFilterThread extends MailLoadThread {
    public MailFilterThread(PeContactMailActivity page, String filter, boolean isFilter) {
        super(page, filter, isFilter);
    }
}
