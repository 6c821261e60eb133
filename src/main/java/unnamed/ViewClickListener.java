package unnamed;

import android.view.View;

import cn.cj.pe.contact.widget.RecipientEditTextView;

/** A tap on a recipient field makes it the active one. */
public class ViewClickListener implements View.OnClickListener {
    private final RecipientEditTextView field;

    public ViewClickListener(RecipientEditTextView field) {
        this.field = field;
    }

    public void onClick(View v) {
        if (field.getLayoutListener() != null) {
            field.getLayoutListener().onFieldFocused(field);
        }
    }
}
