package unnamed;

import cn.cj.pe.contact.PeContactSystemActivity;

/** The phone's contacts while sharing: loaded the same way. */
public class SearchContactThread extends ContactLoadThread {
    public SearchContactThread(PeContactSystemActivity page, String filter, boolean reload) {
        super(page, filter, reload);
    }
}
