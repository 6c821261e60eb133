/*
 * Reports a change of the editor's switch to the editor's time-set listener, sending the current
 * start time, end time and checked state.
 */
package unnamed;

import android.widget.CompoundButton;

import cn.cj.pe.widget.MuteIntervalEditor;

/** Switching the quiet interval on or off is told to the editor's listener. */
public class EnabledCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final MuteIntervalEditor editor;

    public EnabledCheckedListener(MuteIntervalEditor editor) {
        this.editor = editor;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        tell(editor);
    }

    /**
     * Sends the editor's full current state, not just the new checked flag, and sends nothing when
     * no listener is set.
     */
    static void tell(MuteIntervalEditor editor) {
        TimeSetListener listener = MuteIntervalEditor.getTimeSetListener(editor);
        if (listener != null) {
            listener.onTimeSet(editor, editor.getStartTime(), editor.getEndTime(), editor.isChecked());
        }
    }
}
