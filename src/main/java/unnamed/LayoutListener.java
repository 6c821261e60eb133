package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactComposerActivity;
import cn.cj.pe.contact.widget.RecipientEditTextView;

import java.util.ArrayList;

/** What the picker's recipient fields report to it: typing, focus, taps on recipients, keys. */
public class LayoutListener {
    private final PeContactComposerActivity activity;

    public LayoutListener(PeContactComposerActivity activity, Object unused) {
        this.activity = activity;
    }

    /** Typed text filters the contact list. */
    public void onTextChanged(RecipientEditTextView field, String text) {
        activity.onSearchChanged(text, -1);
    }

    /** A field was tapped: it becomes the one picked contacts go to. */
    public void onFieldFocused(RecipientEditTextView field) {
        if (!field.isFocused()) {
            PeContactComposerActivity.focusRecipientFor(activity, field.getId());
        }
        PeContactComposerActivity.showKeyboardFor(activity, field.getInputEditView());
    }

    /** A recipient's button: the first tap marks it, the second removes it. */
    public void onRecipientClicked(RecipientEditTextView field, View button) {
        RecipientEntry entry = (RecipientEntry) button.getTag();
        if (!field.isFocused()) {
            onFieldFocused(field);
            return;
        }
        if (!entry.dirty) {
            entry.dirty = true;
            entry.shownText = activity.getString(R.string.pe_remove_recipient_prompt, entry.fullText);
            ((TextView) button).setText(entry.shownText);
            return;
        }
        ArrayList list = PeContactComposerActivity.getRecipientListFor(activity, field.getId());
        list.remove(entry);
        field.setContent(list);
    }

    /** Delete in an empty input removes the last recipient. */
    public void onDeleteInEmptyInput(RecipientEditTextView field) {
        ArrayList list = PeContactComposerActivity.getRecipientListFor(activity, field.getId());
        if (!list.isEmpty()) {
            list.remove(list.size() - 1);
            field.setContent(list);
        }
    }

    /** Enter takes the typed address as a recipient. */
    public void onEnter(RecipientEditTextView field) {
        String text = field.getInputEditText().trim();
        if (text.length() == 0) {
            return;
        }
        if (!EmailValidator.isValid(text)) {
            PeContactComposerActivity.showInvalidAddressToastFor(activity);
            return;
        }
        PeContactComposerActivity.addAddressFor(activity, cn.cj.pe.mail.LocalAddress.parseAddress(text));
    }
}
