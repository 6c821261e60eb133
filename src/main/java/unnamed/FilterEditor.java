/*
 * A dialog that adds, edits or deletes one filter rule. edit() builds the views once, records the
 * rule being edited as `original`, and fills the fields from it. The buttons work through static
 * calls on the activity. Save checks the keyword and asks for confirmation, and save() later
 * stores the change. Delete and save both first tell the activity an operation type and record a
 * pending copy of the rule as it was. Cancel compares the fields with `original` and asks before
 * dropping any change.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeMailFilterActivity;

/**
 * The editor of a filter rule (a dialog): the field, the keyword and whether it is on. Save asks
 * first; delete removes the rule; cancel with changes asks whether to drop them.
 */
public class FilterEditor extends Dialog implements View.OnClickListener {
    private final PeMailFilterActivity activity;
    /**
     * -1 means the rule has no stored id yet; edit() resets it from the rule, or to -1 for a new
     * one.
     */
    private int filterId = -1;
    /**
     * Null while a new rule is being created; it decides add versus update in save() and what
     * counts as a change.
     */
    private FilterRule original;
    private Spinner fieldSpinner;
    private EditText keywordEdit;
    private CheckBox enabledBox;
    private Button deleteButton;

    public FilterEditor(Context context, PeMailFilterActivity activity) {
        super(context);
        this.activity = activity;
    }

    public static void setFilterId(FilterEditor editor, int filterId) {
        editor.filterId = filterId;
    }

    /**
     * Builds the content once per dialog; a non-null keywordEdit marks it as built, so repeated
     * edit() calls reuse the views and listeners.
     */
    private void ensureViews() {
        if (keywordEdit != null) {
            return;
        }
        setContentView(R.layout.pe_filter_editor);
        fieldSpinner = (Spinner) findViewById(R.id.pe_filter_editor_field);
        // Spinner position i shows field code i + 1, so positions 0–6 cover codes 1–7; field()
        // undoes this by adding 1.
        String[] labels = new String[7];
        for (int i = 0; i < 7; i++) {
            labels[i] = FilterAdapter.fieldLabel(activity, i + 1);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fieldSpinner.setAdapter(adapter);
        keywordEdit = (EditText) findViewById(R.id.pe_filter_editor_text);
        enabledBox = (CheckBox) findViewById(R.id.pe_filter_editor_enabled);
        deleteButton = (Button) findViewById(R.id.pe_filter_editor_delete);
        findViewById(R.id.pe_filter_editor_save).setOnClickListener(this);
        findViewById(R.id.pe_filter_editor_cancel).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /** Opens the editor on a rule, or empty (null) for a new one. */
    public void edit(FilterRule rule) {
        ensureViews();
        original = rule;
        // An existing rule keeps its id for update and delete.
        filterId = rule == null ? -1 : rule.id;
        revertChanges();
        // Only a stored rule can be deleted, so the button is hidden for a new one.
        deleteButton.setVisibility(rule == null ? View.GONE : View.VISIBLE);
        show();
    }

    /** Shows the rule as it was opened. */
    public void revertChanges() {
        // Called before the views exist, there is nothing to reset.
        if (keywordEdit == null) {
            return;
        }
        // Turns the code back into a position, clamped to 0–6: code 3 gives position 2, code 0
        // gives 0, and code 9 gives min(6, 8) = 6.
        fieldSpinner.setSelection(original == null ? 0 : Math.max(0, Math.min(6, original.field - 1)));
        keywordEdit.setText(original == null ? "" : original.text);
        // A new rule starts switched on.
        enabledBox.setChecked(original == null || original.isEnabled());
    }

    private int field() {
        return fieldSpinner.getSelectedItemPosition() + 1;
    }

    private String keyword() {
        return keywordEdit.getText().toString().trim();
    }

    private boolean isChanged() {
        if (original == null) {
            // For a new rule only a non-blank keyword counts as a change; moving the spinner or
            // the checkbox alone is not.
            return keyword().length() > 0;
        }
        // A null stored text compares as empty, and the keyword is compared after trimming.
        return original.field != field() || !keyword().equals(original.text == null ? "" : original.text)
                || original.isEnabled() != enabledBox.isChecked();
    }

    /** Stores the rule as edited. */
    public void save() {
        int mode = enabledBox.isChecked() ? 1 : 0;
        if (original == null) {
            // For an add, the pending entry has id -1 and mode -1; FilterProvider.restoreFilter
            // reads mode -1 as a rule that did not exist before.
            PeMailFilterActivity.invokeSetOperationType(activity, 11);
            PeMailFilterActivity.invokeAddPendingFilter(activity, -1, field(), -1, keyword());
            PeMailFilterActivity.invokeAddFilter(activity, filterId, field(), keyword());
            if (mode == 0 && filterId >= 0) {
                FilterProvider.updateFilter(activity.getContentResolver(), FilterUris.getContentUri(), filterId,
                        field(), keyword(), 0);
            }
        } else {
            PeMailFilterActivity.invokeSetOperationType(activity, 12);
            // The pending entry keeps the rule's values before editing, so the old rule can be
            // written back later.
            PeMailFilterActivity.invokeAddPendingFilter(activity, original.id, original.field, original.mode,
                    original.text);
            PeMailFilterActivity.invokeUpdateFilter(activity, filterId, field(), keyword(), mode);
        }
        // The saved values become the new baseline, so a later revert or change check compares
        // against them.
        original = new FilterRule(filterId, field(), mode, keyword());
        dismiss();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pe_filter_editor_save) {
            // A blank keyword stops the save and puts an error on the field.
            if (keyword().length() == 0) {
                keywordEdit.setError(getContext().getString(R.string.pe_filter_keyword_needed));
                return;
            }
            // Save only asks for confirmation here; storing happens in save().
            PeMailFilterActivity.invokeShowConfirmDialog(activity);
        } else if (id == R.id.pe_filter_editor_delete && original != null) {
            // Delete records the whole old rule as pending before removing it by id, so it can be
            // put back.
            PeMailFilterActivity.invokeSetOperationType(activity, 13);
            PeMailFilterActivity.invokeAddPendingFilter(activity, original.id, original.field, original.mode,
                    original.text);
            PeMailFilterActivity.invokeRemoveFilterById(activity, original.id);
            dismiss();
        } else if (id == R.id.pe_filter_editor_cancel) {
            // Unchanged fields close the dialog at once; otherwise the activity shows its discard
            // dialog.
            if (isChanged()) {
                PeMailFilterActivity.invokeShowDiscardDialog(activity);
            } else {
                dismiss();
            }
        }
    }
}
