/*
 * Shows the stored filter rules as list rows. The list supplies cursor rows, and bindView turns
 * each row into a FilterRule and writes three views from it: the field label, the keyword, and the
 * on/off text. fieldLabel maps a field code to its label through the activity, and FilterEditor
 * also uses it to fill its spinner.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** The rows of the filter list: what is matched, the keyword, and whether the rule is on. */
public class FilterAdapter extends CursorAdapter {
    /**
     * Used only to look up field labels, which come from the activity rather than the context.
     */
    private final PeMailFilterActivity activity;

    public FilterAdapter(Context context, PeMailFilterActivity activity, Cursor cursor) {
        // The third argument asks CursorAdapter to requery when the cursor's content changes, so
        // rows follow the stored rules.
        super(context, cursor, true);
        this.activity = activity;
    }

    /** The name of a rule's field. */
    public static String fieldLabel(PeMailFilterActivity activity, int field) {
        // Codes 1 to 6 each get their own label; every other value, FIELD_SIZE (7) included, falls
        // to the size label.
        switch (field) {
        case FilterRule.FIELD_FROM:
            return PeMailFilterActivity.getFromLabel(activity);
        case FilterRule.FIELD_TO:
            return PeMailFilterActivity.getToLabel(activity);
        case FilterRule.FIELD_SUBJECT:
            return PeMailFilterActivity.getSubjectLabel(activity);
        case FilterRule.FIELD_BODY:
            return PeMailFilterActivity.getBodyLabel(activity);
        case FilterRule.FIELD_ATTACHMENT:
            return PeMailFilterActivity.getAttachmentLabel(activity);
        case FilterRule.FIELD_DATE:
            return PeMailFilterActivity.getDateLabel(activity);
        default:
            return PeMailFilterActivity.getSizeLabel(activity);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.pe_filter_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reads the row the cursor is positioned on; fromCursor throws if a needed column is
        // missing.
        FilterRule rule = FilterRule.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.pe_filter_field)).setText(fieldLabel(activity, rule.field));
        ((TextView) view.findViewById(R.id.pe_filter_text)).setText(rule.text);
        ((TextView) view.findViewById(R.id.pe_filter_state)).setText(rule.isEnabled() ? R.string.pe_on : R.string.pe_off);
        // The row view carries its rule, so code that holds only the view can reach the rule
        // without the cursor.
        view.setTag(rule);
    }
}
