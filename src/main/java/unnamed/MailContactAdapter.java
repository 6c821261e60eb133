package unnamed;

import android.content.Context;
import android.database.Cursor;

import cn.cj.pe.contact.PeContactMailActivity;

import java.util.List;

/** The address book page's rows. */
public class MailContactAdapter extends MergedContactAdapter {
    private final PeContactMailActivity mailPage;

    public MailContactAdapter(Context context, Cursor cursor, PeContactMailActivity page, int mode) {
        super(page, cursor, mode);
        this.mailPage = page;
    }

    @Override
    protected List[] lists() {
        return new List[] { PeContactMailActivity.getGroupItems(mailPage), PeContactMailActivity.getContactList(mailPage),
                PeContactMailActivity.getMailList(mailPage), PeContactMailActivity.getSectionList(mailPage) };
    }

    public void changeMailCursor(Cursor c) {
        swap(c);
    }

    public Cursor getMailCursor() {
        return cursor;
    }
}
