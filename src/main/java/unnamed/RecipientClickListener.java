/*
 * Passes a tap on a recipient's button to the layout listener of its field, together with the
 * field and the tapped view.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.contact.widget.RecipientEditTextView;

/** A tap on a recipient's button of a field. */
public class RecipientClickListener implements View.OnClickListener {
    private final RecipientEditTextView field;

    public RecipientClickListener(RecipientEditTextView field) {
        this.field = field;
    }

    public void onClick(View v) {
        // Without a layout listener the tap does nothing.
        if (field.getLayoutListener() != null) {
            field.getLayoutListener().onRecipientClicked(field, v);
        }
    }
}
