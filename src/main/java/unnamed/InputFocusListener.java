package unnamed;

import android.view.View;

import cn.cj.pe.contact.widget.RecipientEditTextView;

/** The input of a recipient field got the focus: the field becomes the active one. */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final RecipientEditTextView field;

    public InputFocusListener(RecipientEditTextView field) {
        this.field = field;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !field.isFocused() && field.getLayoutListener() != null) {
            field.getLayoutListener().onFieldFocused(field);
        }
    }
}
