package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog that DialogBuilder makes: an AlertDialog whose body is the message, a progress line,
 * a list of items (plain, single or multiple choice) or a number field, as the builder set it.
 */
public class CustomDialog extends AlertDialog {
    private EditText numberField;
    private ListView listView;

    protected CustomDialog(Context context) {
        super(context);
    }

    void setProgressText(CharSequence text) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(24, 24, 24, 24);
        row.addView(new ProgressBar(getContext()));
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setPadding(24, 0, 0, 0);
        row.addView(label);
        setView(row);
    }

    void setNumberField(int value) {
        numberField = new EditText(getContext());
        numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberField.setText(String.valueOf(value));
        setView(numberField);
    }

    /** The text of the number field of setCurrentValue, or null when the dialog has none. */
    public String getInputText() {
        return numberField == null ? null : numberField.getText().toString();
    }

    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    /**
     * choiceMode: ListView.CHOICE_MODE_NONE for plain items (a click closes the dialog), SINGLE or
     * MULTIPLE for choice lists. Each click reaches the listener that the builder was given.
     */
    void setItems(CharSequence[] items, int choiceMode, int checkedItem, boolean[] checked,
            final DialogInterface.OnClickListener itemListener,
            final DialogInterface.OnMultiChoiceClickListener multiListener) {
        listView = new ListView(getContext());
        int row = choiceMode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.simple_list_item_multiple_choice
                : choiceMode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1;
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), row, items));
        listView.setChoiceMode(choiceMode);
        if (choiceMode == ListView.CHOICE_MODE_SINGLE && checkedItem >= 0) {
            listView.setItemChecked(checkedItem, true);
        }
        if (checked != null) {
            for (int i = 0; i < checked.length && i < items.length; i++) {
                listView.setItemChecked(i, checked[i]);
            }
        }
        final int mode = choiceMode;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == ListView.CHOICE_MODE_MULTIPLE) {
                    if (multiListener != null) {
                        multiListener.onClick(CustomDialog.this, position, listView.isItemChecked(position));
                    }
                    return;
                }
                if (itemListener != null) {
                    itemListener.onClick(CustomDialog.this, position);
                }
                if (mode == ListView.CHOICE_MODE_NONE) {
                    dismiss();
                }
            }
        });
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setView(listView);
    }
}
