/*
 * Drives the contact editor's detail rows and its saving through static accessors of
 * PeContactEditActivity. Row ids move between two lists: the id list holds hidden rows waiting to
 * be shown, and the filled list holds the visible ones. addRow takes from the first list and
 * removeRow gives back to it, and after each change the count hint and add button are refreshed.
 * save rebuilds the ContactData's fields from the visible rows and stores it through AppConfig2.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactEditActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The contact editor's actions: a detail row added or removed, the contact saved. */
public class ContactEditor {
    private static void updateHint(PeContactEditActivity editor) {
        PeContactEditActivity.getAddHintText(editor).setText(
                PeContactEditActivity.updateCountHint(editor, PeContactEditActivity.getAddButtonRow(editor)));
        PeContactEditActivity.refreshAddButton(editor);
    }

    /** Shows the next hidden row (at most six). */
    public static void addRow(PeContactEditActivity editor) {
        // An empty id list means no hidden row is left, so the call does nothing.
        List idList = PeContactEditActivity.getIdList(editor);
        if (idList.isEmpty()) {
            return;
        }
        // The first waiting id is taken. Because removed rows are appended at the end, they come
        // back last.
        String id = (String) idList.remove(0);
        RowHolder row = (RowHolder) PeContactEditActivity.getRowMap(editor).get(id);
        // The row is cleared so that it always appears empty, whatever it held before.
        row.editText.setText("");
        row.layout.setVisibility(View.VISIBLE);
        // Adding the view to the container places the new row after the rows already shown.
        PeContactEditActivity.getFieldContainer(editor).addView(row.layout);
        PeContactEditActivity.getFilledRowIds(editor).add(id);
        row.editText.requestFocus();
        updateHint(editor);
    }

    /** Hides a row (one row always stays). */
    public static void removeRow(PeContactEditActivity editor, String id) {
        List filled = PeContactEditActivity.getFilledRowIds(editor);
        // The last visible row is never removed. An id that is not shown is ignored so it cannot
        // go into the hidden list twice.
        if (filled.size() <= 1 || !filled.contains(id)) {
            return;
        }
        RowHolder row = (RowHolder) PeContactEditActivity.getRowMap(editor).get(id);
        row.editText.setText("");
        // Any validation error is cleared so it does not reappear when the row is shown again.
        row.editText.setError(null);
        row.layout.setVisibility(View.GONE);
        PeContactEditActivity.getFieldContainer(editor).removeView(row.layout);
        filled.remove(id);
        PeContactEditActivity.getIdList(editor).add(id);
        if (filled.size() == 1) {
            // the remaining row can't be deleted
            RowHolder first = (RowHolder) PeContactEditActivity.getRowMap(editor).get(filled.get(0));
            // With one row left, its delete button stops responding, which matches the guard
            // above.
            first.deleteButton.setClickable(false);
        }
        updateHint(editor);
    }

    /** Checks the input and stores the contact (new, or the one edited), then closes the editor. */
    public static void save(PeContactEditActivity editor) {
        if (!PeContactEditActivity.validateInput(editor)) {
            return;
        }
        // Edit type 2 loads the stored contact so that its id and other fields carry over. Any
        // other type, or a contact that is not found, starts a new ContactData.
        ContactData data = PeContactEditActivity.getEditType(editor) == 2
                ? AppConfig2.getInstance().getContact(PeContactEditActivity.getContactId(editor)) : null;
        if (data == null) {
            data = new ContactData();
        }
        // Old fields are dropped first so that rows the user removed do not survive the save.
        data.fields.clear();
        data.name = PeContactEditActivity.getNameEditText(editor).getText().toString().trim();
        Map rows = PeContactEditActivity.getRowMap(editor);
        for (Object id : PeContactEditActivity.getFilledRowIds(editor)) {
            String value = ((RowHolder) rows.get(id)).editText.getText().toString().trim();
            // Blank rows are skipped, so a row left empty stores nothing.
            if (!TextUtils.isEmpty(value)) {
                ContactField field = new ContactField(data);
                field.value = value;
                data.fields.add(field);
            }
        }
        String picture = PeContactEditActivity.getPicturePath(editor);
        // The photo path is replaced only when the file exists; otherwise an edited contact keeps
        // its old photo.
        if (picture != null && new File(picture).exists()) {
            data.photoPath = picture;
        }
        AppConfig2.getInstance().save(data);
        Toast.makeText(editor, R.string.pe_contact_saved, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller the contact was saved.
        editor.setResult(android.app.Activity.RESULT_OK);
        editor.finish();
    }
}
