/*
 * Reacts after a text change in a way that depends on the owner's type. For the receive-check
 * activity, Next is enabled only while address, password, server and port are all filled. A
 * recipient field is re-laid out and its layout listener gets the new text. Any other view is just
 * re-laid out.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.cj.pe.activity.PeRecvCheckActivity;
import cn.cj.pe.contact.widget.RecipientEditTextView;

/**
 * Receive settings: Next is enabled while address, password, server and port hold text. Recipient
 * field: the field grows with what is typed.
 */
public class InputTextWatcher implements TextWatcher {
    private final Object owner;

    public InputTextWatcher(Object owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (owner instanceof PeRecvCheckActivity) {
            PeRecvCheckActivity activity = (PeRecvCheckActivity) owner;
            // A null port input means the views are not set up yet, so nothing is checked.
            if (PeRecvCheckActivity.getPortInput(activity) == null) {
                return;
            }
            // The password is not trimmed, so spaces alone count as filled; the other three must
            // hold non-space text.
            boolean filled = PeRecvCheckActivity.getAccountNameInput(activity).getText().toString().trim().length() > 0
                    && PeRecvCheckActivity.getPasswordInput(activity).getText().length() > 0
                    && PeRecvCheckActivity.getServerInput(activity).getText().toString().trim().length() > 0
                    && PeRecvCheckActivity.getPortInput(activity).getText().toString().trim().length() > 0;
            if (filled) {
                PeRecvCheckActivity.enableNextButton(activity);
            } else {
                PeRecvCheckActivity.disableNextButton(activity);
            }
        } else if (owner instanceof RecipientEditTextView) {
            RecipientEditTextView field = (RecipientEditTextView) owner;
            // Layout is requested first so the field's size follows the new text before its
            // listener reacts.
            field.requestLayout();
            if (field.getLayoutListener() != null) {
                field.getLayoutListener().onTextChanged(field, s.toString());
            }
        } else if (owner instanceof View) {
            ((View) owner).requestLayout();
        }
    }
}
