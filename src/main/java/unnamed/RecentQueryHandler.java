package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import cn.cj.pe.contact.PeContactRecentActivity;

/** The recent contacts page's background queries (cancelled when a new load starts). */
public class RecentQueryHandler extends AsyncQueryHandler {
    public RecentQueryHandler(PeContactRecentActivity page, ContentResolver cr) {
        super(cr);
    }
}
