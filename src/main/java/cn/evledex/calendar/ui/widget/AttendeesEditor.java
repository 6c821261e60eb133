/*
 * An EditText for typing attendees that keeps a reference to its ComposeRelativeLayout.
 */
package cn.evledex.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class AttendeesEditor extends EditText {
    public static final String TAG = "RecipientsEditor";
    
    public ComposeRelativeLayout layout;

    public AttendeesEditor(Context context, AttributeSet attrs) {
        // Takes the platform autocomplete text view style, and the IME action moves focus to the
        // next field.
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    public void setLayout(ComposeRelativeLayout layout) {
        this.layout = layout;
    }
}
