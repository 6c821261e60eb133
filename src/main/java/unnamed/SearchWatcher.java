/*
 * Text watcher that searches as the user types, using the trimmed text after each change. On the
 * mail list it runs only while a search is open and not being closed; it updates the clear button
 * and the keyword before searching. On the recipients picker it marks search active for non-empty
 * text and rebuilds the list for that text.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;
import cn.cj.pe.activity.RecipientsPickerActivity;

/** Searches while the user types: the mail of the folder, or the contacts of the picker. */
public class SearchWatcher implements TextWatcher {
    private final Activity activity;

    public SearchWatcher(Activity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        if (activity instanceof PeMailListActivity) {
            PeMailListActivity list = (PeMailListActivity) activity;
            // While SearchRunnable is leaving search, or when no search is open, a change to the
            // field must not start a search.
            if (PeMailListActivity.isSearchClosing(list) || !PeMailListActivity.searching) {
                return;
            }
            // The clear button is GONE while the text is empty.
            PeMailListActivity.getSearchClearButton(list).setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
            PeMailListActivity.setSearchKeyword(list, keyword);
            PeMailListActivity.search(list, keyword);
        } else if (activity instanceof RecipientsPickerActivity) {
            RecipientsPickerActivity picker = (RecipientsPickerActivity) activity;
            // Cleared text turns search off and rebuilds the list with an empty keyword.
            RecipientsPickerActivity.setSearchActive(picker, keyword.length() > 0);
            RecipientsPickerActivity.runInitList(picker, keyword);
        }
    }
}
