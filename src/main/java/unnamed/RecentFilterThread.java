package unnamed;

import cn.cj.pe.contact.PeContactRecentActivity;

/** The recent contacts while sharing: loaded the same way. */
public class RecentFilterThread extends RecentQueryThread {
    public RecentFilterThread(PeContactRecentActivity page, String filter, boolean isFilter) {
        super(page, filter, isFilter);
    }
}
