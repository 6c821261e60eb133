/*
 * Dispatches button clicks by screen type. The mail list's search bar, the recipient picker and
 * the contact editor each get a static handler that picks the action by view id. Clicks on any
 * other kind of screen are ignored. The handlers keep no state here and only call static helpers
 * on the screens and on ContactEditor.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;
import cn.cj.pe.contact.PeContactComposerActivity;
import cn.cj.pe.contact.PeContactEditActivity;

/** The click handler of a screen's buttons, by view id. */
public class ClickListener implements View.OnClickListener {
    private final Activity activity;

    public ClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeMailListActivity) {
            onMailListClick((PeMailListActivity) activity, v);
        } else if (activity instanceof PeContactComposerActivity) {
            onPickerClick((PeContactComposerActivity) activity, v);
        } else if (activity instanceof PeContactEditActivity) {
            onEditorClick((PeContactEditActivity) activity, v);
        }
    }

    /** The recipient picker: back, done, cc/bcc shown or hidden, the header closes the keyboard. */
    private static void onPickerClick(PeContactComposerActivity picker, View v) {
        int id = v.getId();
        if (id == R.id.select_emailaddress_return_button) {
            PeContactComposerActivity.hideKeyboardFor(picker);
            picker.finish();
        } else if (id == R.id.select_emailaddress_send_button) {
            PeContactComposerActivity.hideKeyboardFor(picker);
            PeContactComposerActivity.submitFor(picker);
        } else if (id == R.id.cc_bcc_toggle) {
            // The cc/bcc area toggles: the new visibility is the opposite of whether it is visible
            // now, so a gone or invisible layout becomes shown.
            PeContactComposerActivity.setCcBccVisibleFor(picker,
                    PeContactComposerActivity.getCcBccLayout(picker).getVisibility() != View.VISIBLE);
        } else if (id == R.id.header_image) {
            PeContactComposerActivity.hideKeyboardFor(picker);
        }
    }

    /**
     * The contact editor: back (asks when something was typed), save, the photo, a row's delete
     * and "add a row".
     */
    private static void onEditorClick(PeContactEditActivity editor, View v) {
        int id = v.getId();
        if (id == R.id.btn_title_left) {
            // The editor closes without asking only when the name and every other field are both
            // empty.
            if (PeContactEditActivity.isNameEmpty(editor) && PeContactEditActivity.isAllFieldsEmpty(editor)) {
                editor.finish();
            } else {
                PeContactEditActivity.showExitDialog(editor);
            }
        } else if (id == R.id.btn_title_right) {
            ContactEditor.save(editor);
        } else if (id == R.id.iv_avatar) {
            PeContactEditActivity.showPhotoChoiceDialog(editor);
        } else if (id == R.id.ll_add_button_row) {
            ContactEditor.addRow(editor);
        } else if (PeContactEditActivity.getRowMap(editor).containsKey(String.valueOf(id))) {
            ContactEditor.removeRow(editor, String.valueOf(id));
        }
    }

    /** Search bar: clear empties the field, back, cancel and the mask end the search. */
    private static void onMailListClick(PeMailListActivity list, View v) {
        int id = v.getId();
        if (id == R.id.mail_search_clear) {
            PeMailListActivity.getSearchEdit(list).setText("");
        } else if (id == R.id.mail_search_edit) {
            PeMailListActivity.setSearchMode(list, true);
        } else {
            PeMailListActivity.closeSearch(list);
        }
    }
}
