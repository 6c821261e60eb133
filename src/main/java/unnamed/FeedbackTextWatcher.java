/*
 * Keeps the feedback submit button enabled, with the matching background, exactly while the text
 * holds something besides whitespace.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** Send is possible while the feedback holds text. */
public class FeedbackTextWatcher implements TextWatcher {
    private final PeOpinonFeadbackActivity activity;

    public FeedbackTextWatcher(PeOpinonFeadbackActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        Button send = PeOpinonFeadbackActivity.getSubmitButton(activity);
        // Trimming means "   " counts as empty and leaves the button disabled.
        boolean filled = s.toString().trim().length() > 0;
        send.setEnabled(filled);
        // The background is chosen from the same flag, so the look always matches the enabled
        // state.
        send.setBackgroundResource(filled ? R.drawable.btn_send_enabled : R.drawable.btn_send_disabled);
    }
}
