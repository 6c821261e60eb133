/*
 * Fluent builder that forwards title, list and button settings to an inner DialogBuilder and, when
 * an hour range was given, adds a two-picker view before creating the dialog. Settings can be made
 * in any order, because only create() reads the hours and the time label. The result is wrapped in
 * a PeDialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.cj.pe.R;

/**
 * Builds the dialogs of the new mail alert settings: a list of ringtones, or a range of hours
 * (two hour pickers, ids pe_hour_start and pe_hour_end).
 */
public class PeDialogBuilder {
    private final Context context;
    private final DialogBuilder inner;
    /**
     * Null means no hour pickers; otherwise index 0 is the start hour and index 1 the end hour.
     */
    private int[] hours;
    /**
     * Applied only to the start label, and only when hours are set.
     */
    private String timeLabel;

    public PeDialogBuilder(Context context) {
        this.context = context;
        this.inner = new DialogBuilder(context);
    }

    public PeDialogBuilder setTitle(int resId) {
        inner.setTitle(resId);
        return this;
    }

    public PeDialogBuilder setTitle(String title) {
        inner.setTitle(title);
        return this;
    }

    public PeDialogBuilder setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener l) {
        inner.setSingleChoiceItems(items, checked, l);
        return this;
    }

    public PeDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener l) {
        inner.setPositiveButton(resId, l);
        return this;
    }

    public PeDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener l) {
        inner.setNegativeButton(resId, l);
        return this;
    }

    /** The start and end hour shown. */
    public PeDialogBuilder setHourRange(int[] hours) {
        this.hours = hours;
        return this;
    }

    public PeDialogBuilder setTimeLabel(String label) {
        this.timeLabel = label;
        return this;
    }

    public PeDialog create() {
        if (hours != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pe_hour_range, null);
            NumberPicker start = (NumberPicker) view.findViewById(R.id.pe_hour_start);
            NumberPicker end = (NumberPicker) view.findViewById(R.id.pe_hour_end);
            // Both pickers get their 0 to 23 bounds before any value is set, so setValue works
            // within that range.
            start.setMinValue(0);
            start.setMaxValue(23);
            end.setMinValue(0);
            end.setMaxValue(23);
            // An hours array with fewer than two entries throws ArrayIndexOutOfBoundsException
            // here.
            start.setValue(hours[0]);
            end.setValue(hours[1]);
            if (timeLabel != null) {
                ((TextView) view.findViewById(R.id.pe_hour_start_label)).setText(timeLabel);
            }
            inner.setView(view);
        }
        return new PeDialog(inner.create());
    }
}
