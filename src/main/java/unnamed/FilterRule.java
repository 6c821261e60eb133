/*
 * Models a filter rule and turns it into two things: content values for storage, and a SQL
 * condition on the messages table. loadAll reads every stored rule in id order. applyAll finds the
 * account's inbox and spam folders and loads the rules. Each rule that is on and has a usable
 * condition is queried against the inbox, and every message it matches is moved to spam. A single
 * change notification follows once any mail has moved.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A mail filter rule: mail whose field (from, to, subject, body, attachment name, date, size)
 * matches the keyword is filtered out of the inbox into the spam folder while the rule is on.
 * Dates are "yyyy-MM-dd" (mail before it), sizes KB (mail larger).
 */
public class FilterRule {
    /**
     * These codes match spinner position + 1 in FilterEditor and the labels in
     * FilterAdapter.fieldLabel.
     */
    public static final int FIELD_FROM = 1;
    public static final int FIELD_TO = 2;
    public static final int FIELD_SUBJECT = 3;
    public static final int FIELD_BODY = 4;
    public static final int FIELD_ATTACHMENT = 5;
    public static final int FIELD_DATE = 6;
    public static final int FIELD_SIZE = 7;

    /**
     * -1 marks a rule not yet stored; FilterProvider.saveFilters inserts those and takes the new
     * id.
     */
    public int id = -1;
    public int field = FIELD_FROM;
    /** 1 on, 0 off. */
    public int mode = 1;
    public String text;

    public FilterRule() {
    }

    public FilterRule(int id, int field, int mode, String text) {
        this.id = id;
        this.field = field;
        this.mode = mode;
        this.text = text;
    }

    public static FilterRule fromCursor(Cursor c) {
        // The column names here must match toValues(); getColumnIndexOrThrow fails on a missing
        // column.
        return new FilterRule(c.getInt(c.getColumnIndexOrThrow("_id")), c.getInt(c.getColumnIndexOrThrow("filterfield")),
                c.getInt(c.getColumnIndexOrThrow("filtermode")), c.getString(c.getColumnIndexOrThrow("FILTERTEXT")));
    }

    public boolean isEnabled() {
        // Only mode 1 is on; any other value, including -1, counts as off.
        return mode == 1;
    }

    public ContentValues toValues() {
        ContentValues cv = new ContentValues();
        cv.put("filterfield", field);
        cv.put("filtermode", mode);
        cv.put("FILTERTEXT", text);
        return cv;
    }

    public static List<FilterRule> loadAll(ContentResolver cr) {
        List<FilterRule> rules = new ArrayList<FilterRule>();
        // Rows come in ascending _id order; a null cursor gives an empty list.
        Cursor c = cr.query(FilterUris.getContentUri(), null, null, null, "_id");
        if (c != null) {
            while (c.moveToNext()) {
                rules.add(fromCursor(c));
            }
            c.close();
        }
        return rules;
    }

    /** The SQL condition on the messages table that this rule matches, null when it can't match. */
    String selection(List<String> args) {
        // A null or blank keyword gives no condition, so applyAll skips the rule.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String t = text.trim();
        // Lowercasing both the keyword and the columns gives a case-insensitive substring match:
        // "Foo" becomes "%foo%".
        String like = "%" + t.toLowerCase(Locale.ENGLISH) + "%";
        switch (field) {
        case FIELD_FROM:
            // The same pattern is added once for each of the two placeholders.
            args.add(like);
            args.add(like);
            return "(lower(fromAddress) LIKE ? OR lower(fromName) LIKE ?)";
        case FIELD_TO:
            args.add(like);
            args.add(like);
            return "(lower(toAddress) LIKE ? OR lower(ccAddress) LIKE ?)";
        case FIELD_SUBJECT:
            args.add(like);
            return "lower(subject) LIKE ?";
        case FIELD_BODY:
            args.add(like);
            return "lower(bodySnippet) LIKE ?";
        case FIELD_ATTACHMENT:
            args.add(like);
            // Matches messages that have a part of type 1 whose file name contains the keyword.
            return "_id IN (SELECT message FROM parts WHERE part_type=1 AND lower(fileName) LIKE ?)";
        case FIELD_DATE:
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // Parsed as local midnight of that day in epoch milliseconds; text that does not
                // parse as a date disables the rule.
                args.add(String.valueOf(f.parse(t).getTime()));
                return "date < ?";
            } catch (java.text.ParseException e) {
                return null;
            }
        case FIELD_SIZE:
            try {
                // The keyword is KB and is compared in bytes: "500" becomes 512000. Text that is
                // not a number disables the rule.
                args.add(String.valueOf(Long.parseLong(t) * 1024L));
                return "totalSize > ?";
            } catch (NumberFormatException e) {
                return null;
            }
        default:
            return null;
        }
    }

    /**
     * Moves the account's inbox mail matched by a rule that is on into its spam folder; returns
     * how many were moved.
     */
    public static int applyAll(ContentResolver cr, long accountId) {
        long inbox = MailQueries.getFolderIdByType(cr, accountId, 1);
        long spam = MailQueries.getFolderIdByType(cr, accountId, 13);
        // Without both folders nothing can move, so 0 is returned before any rule is read.
        if (inbox == -1L || spam == -1L) {
            return 0;
        }
        int moved = 0;
        for (FilterRule rule : loadAll(cr)) {
            if (!rule.isEnabled()) {
                continue;
            }
            List<String> args = new ArrayList<String>();
            String condition = rule.selection(args);
            if (condition == null) {
                continue;
            }
            // The inbox id goes first because the folder=? placeholder comes before the rule's own
            // placeholders.
            args.add(0, String.valueOf(inbox));
            Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, "folder=? AND " + condition,
                    args.toArray(new String[args.size()]), null);
            if (c == null) {
                continue;
            }
            while (c.moveToNext()) {
                // Each matched id becomes an account-scoped message uri for the move and is
                // counted once.
                Uri message = MailUris.messageUri(accountId, c.getLong(0));
                MailProvider.moveToFolder(cr, message, spam);
                moved++;
            }
            c.close();
        }
        // Observers are notified only when at least one message moved.
        if (moved > 0) {
            cr.notifyChange(MailUris.messagesAllUri(), null);
        }
        return moved;
    }
}
