/*
 * Stores a time picked in the dialog into whichever end of the quiet interval the editor has
 * selected. It then applies the whole interval, with the other end unchanged, and passes the
 * editor to EnabledCheckedListener.tell.
 */
package unnamed;

import android.widget.TimePicker;
import android.app.TimePickerDialog;

import cn.cj.pe.widget.MuteIntervalEditor;

/** A time picked for the start or the end of the quiet interval. */
public class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
    private final MuteIntervalEditor editor;

    public TimePickedListener(MuteIntervalEditor editor) {
        this.editor = editor;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (MuteIntervalEditor.isStartSelected(editor)) {
            MuteIntervalEditor.setStartHour(editor, hourOfDay);
            MuteIntervalEditor.setStartMinute(editor, minute);
        } else {
            MuteIntervalEditor.setEndHour(editor, hourOfDay);
            MuteIntervalEditor.setEndMinute(editor, minute);
        }
        // All four values are passed again so the interval is set as one whole. For example,
        // picking 22:30 as the start while the end is 07:00 sets 22, 30, 7, 0.
        editor.setInterval(MuteIntervalEditor.getStartHour(editor), MuteIntervalEditor.getStartMinute(editor),
                MuteIntervalEditor.getEndHour(editor), MuteIntervalEditor.getEndMinute(editor));
        EnabledCheckedListener.tell(editor);
    }
}
