package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import cn.cj.pe.contact.PeContactMailActivity;

/** The address book changed: the page loads it again. */
public class MailContactObserver extends ContentObserver {
    private final PeContactMailActivity page;

    public MailContactObserver(PeContactMailActivity page, Handler handler) {
        super(handler);
        this.page = page;
    }

    @Override
    public void onChange(boolean selfChange) {
        String filter = PeContactMailActivity.getFilterText(page);
        page.startQuery(filter != null && filter.length() > 0, filter == null ? "" : filter);
    }
}
