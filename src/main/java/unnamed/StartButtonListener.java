/*
 * Opens the mute interval editor's time picker on click, passing 0 and true to the editor's
 * showTimePicker.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.widget.MuteIntervalEditor;

public class StartButtonListener implements View.OnClickListener {
    private final MuteIntervalEditor editor;

    public StartButtonListener(MuteIntervalEditor editor) {
        this.editor = editor;
    }

    public void onClick(View v) {
        MuteIntervalEditor.showTimePicker(editor, 0, true);
    }
}
