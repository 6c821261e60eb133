package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import cn.cj.pe.contact.PeContactActivity;
import cn.cj.pe.contact.PeContactDetailActivity;
import cn.cj.pe.contact.PeContactMailActivity;
import cn.cj.pe.contact.PeContactRecentActivity;
import cn.cj.pe.contact.PeContactSystemActivity;

import java.util.ArrayList;
import java.util.List;

/** What the three pages of the contacts screen share: loading again, selecting, opening a contact. */
public class ContactPages {
    /** The type of contacts a page lists. */
    public static int typeOf(Activity page) {
        if (page instanceof PeContactRecentActivity) {
            return Contact.TYPE_RECENT;
        }
        if (page instanceof PeContactMailActivity) {
            return Contact.TYPE_USER;
        }
        return 103;
    }

    /** Loads every page again, with the screen's filter. */
    public static void refreshAll(PeContactActivity screen) {
        String keyword = screen.getKeyword() == null ? "" : screen.getKeyword();
        Activity recent = PeContactActivity.getRecentActivity();
        if (recent instanceof PeContactRecentActivity && !recent.isFinishing()) {
            ((PeContactRecentActivity) recent).startQuery(keyword.length() > 0, keyword);
        }
        Activity mail = PeContactActivity.getMailActivity();
        if (mail instanceof PeContactMailActivity && !mail.isFinishing()) {
            ((PeContactMailActivity) mail).startQuery(keyword.length() > 0, keyword);
        }
        Activity system = PeContactActivity.getSystemActivity();
        if (system instanceof PeContactSystemActivity && !system.isFinishing()) {
            ((PeContactSystemActivity) system).startLoadTask(true, keyword);
        }
    }

    /** The page is the one in front. */
    public static boolean isCurrent(Activity page) {
        return PeContactActivity.getCurrentPage() == page;
    }

    /** Rows of a page are picked (not opened) in the select mode and when sending or sharing. */
    public static boolean isPicking(Activity page) {
        PeContactActivity screen = (PeContactActivity) page.getParent();
        return screen != null && (screen.isSelectMode() || screen.currentMode() != 1);
    }

    /** Adds the contact to the selection lists of a page, or takes it out. */
    public static void toggle(Activity page, List selectedIds, List selectedContactIds, List selectedAddresses,
            int contactId, String address) {
        Integer id = Integer.valueOf(contactId);
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            if (selectedContactIds != selectedIds) {
                selectedContactIds.remove(id);
            }
            if (selectedAddresses != null) {
                selectedAddresses.remove(address);
            }
        } else {
            selectedIds.add(id);
            if (selectedContactIds != selectedIds) {
                selectedContactIds.add(id);
            }
            if (selectedAddresses != null && address != null) {
                selectedAddresses.add(address);
            }
        }
        PeContactActivity screen = (PeContactActivity) page.getParent();
        if (screen != null) {
            screen.refreshIfActionType(typeOf(page));
        }
    }

    /** Opens the contact's details, paging through the page's contacts. */
    public static void open(Activity page, int contactId, List allIds) {
        PeContactActivity screen = (PeContactActivity) page.getParent();
        Intent intent = new Intent(page, PeContactDetailActivity.class);
        intent.putExtra("contactid", contactId);
        intent.putExtra("contacttype", typeOf(page));
        intent.putIntegerArrayListExtra("contactids", new ArrayList<Integer>(allIds));
        intent.putExtra("account_id", screen == null ? -1L : screen.getAccountIdValue());
        (screen != null ? screen : page).startActivity(intent);
    }

    /** A page's loaded rows and lists, handed from its loading thread to its handler. */
    public static class Result {
        public Cursor cursor;
        public final List<Integer> ids = new ArrayList<Integer>();
        public final List<String> names = new ArrayList<String>();
        public String filter;
    }

    /** Puts the loaded ids and names into the page's lists, dropping selections that are gone. */
    public static void apply(Result result, List allIds, List allNames, List selectedIds, List selectedContactIds) {
        allIds.clear();
        allIds.addAll(result.ids);
        allNames.clear();
        allNames.addAll(result.names);
        selectedIds.retainAll(result.ids);
        if (selectedContactIds != selectedIds) {
            selectedContactIds.retainAll(result.ids);
        }
    }

    /** Reads the ids and names of a list cursor (one row per detail, column pecontact_id). */
    public static void collect(Cursor c, Result result) {
        int idCol = c.getColumnIndexOrThrow("pecontact_id");
        int nameCol = c.getColumnIndexOrThrow("displayname");
        while (c.moveToNext()) {
            int id = c.getInt(idCol);
            if (id >= 0 && !result.ids.contains(id)) {
                result.ids.add(id);
                result.names.add(c.getString(nameCol));
            }
        }
        c.moveToPosition(-1);
    }
}
