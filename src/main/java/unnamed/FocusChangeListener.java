package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;

import cn.cj.pe.activity.PeCheckAccountActivity;
import cn.cj.pe.contact.PeContactEditActivity;

/**
 * Address screen: leaving the address field without a domain completes it with the first offered
 * domain. Contact editing: a field that gets the focus shows its character count.
 */
public class FocusChangeListener implements View.OnFocusChangeListener {
    private final Activity activity;

    public FocusChangeListener(Activity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (activity instanceof PeCheckAccountActivity) {
            PeCheckAccountActivity check = (PeCheckAccountActivity) activity;
            String[] suffixes = PeCheckAccountActivity.getEmailSuffixes(check);
            AutoCompleteTextView field = PeCheckAccountActivity.getAccountField(check);
            String text = field.getText().toString().trim();
            if (!hasFocus && suffixes != null && suffixes.length > 0 && suffixes[0].length() > 0
                    && text.length() > 0 && !text.contains("@")) {
                String suffix = suffixes[0].trim();
                field.setText(text + (suffix.startsWith("@") ? suffix : "@" + suffix));
            }
        } else if (activity instanceof PeContactEditActivity && hasFocus) {
            // the focused detail row comes into view above the keyboard
            View row = (View) v.getParent();
            PeContactEditActivity.getScrollView((PeContactEditActivity) activity).requestChildRectangleOnScreen(row,
                    new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), false);
        }
    }
}
