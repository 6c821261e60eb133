/*
 * Hands the page's content resolver to AsyncQueryHandler so queries run off the main thread; it
 * adds no callbacks.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import cn.cj.pe.contact.PeContactMailActivity;

/** The address book page's background queries. */
public class ContactQueryHandler2 extends AsyncQueryHandler {
    public ContactQueryHandler2(PeContactMailActivity page, ContentResolver cr) {
        super(cr);
    }
}
