/*
 * After each edit, writes the typed name joined to every configured domain into the account
 * screen's item array, then sets up the screen's suggestion adapter again.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeCheckAccountActivity;

/** While the address has no "@" yet, offers it completed with each of the given domains. */
public class SuffixWatcher implements TextWatcher {
    private final PeCheckAccountActivity activity;

    public SuffixWatcher(PeCheckAccountActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Empty text, or text that already holds "@", leaves the previous suggestions untouched.
        if (text.length() == 0 || text.contains("@")) {
            return;
        }
        String[] suffixes = PeCheckAccountActivity.getEmailSuffixes(activity);
        String[] items = PeCheckAccountActivity.getSuffixItems(activity);
        for (int i = 0; i < suffixes.length; i++) {
            String suffix = suffixes[i].trim();
            items[i] = text + (suffix.startsWith("@") ? suffix : "@" + suffix);
        }
        PeCheckAccountActivity.setupSuffixAdapter(activity);
    }
}
