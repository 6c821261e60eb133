/*
 * Hands the page's content resolver to AsyncQueryHandler so queries run off the main thread; it
 * adds no callbacks.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import cn.cj.pe.contact.PeContactSystemActivity;

/** The phone contacts page's background queries. */
public class ContactQueryHandler extends AsyncQueryHandler {
    public ContactQueryHandler(PeContactSystemActivity page, ContentResolver cr) {
        super(cr);
    }
}
