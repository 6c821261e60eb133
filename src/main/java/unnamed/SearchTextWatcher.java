package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.contact.PeContactActivity;

/** The search text of the contacts screen filters the page in front. */
public class SearchTextWatcher implements TextWatcher {
    private final PeContactActivity activity;

    public SearchTextWatcher(PeContactActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        PeContactActivity.setSearchKeyword(activity, keyword);
        PeContactActivity.getClearIcon(activity).setVisibility(keyword.length() > 0 ? 0 : 4);
        if (keyword.length() > 0 && activity.isSearchOverlayShown()) {
            // the overlay goes as soon as there are results to show
            PeContactActivity.setupSearchOverlay(activity, false);
            PeContactActivity.getClearIcon(activity).setVisibility(0);
        }
        ContactListCallback page = PeContactActivity.getCurrentPage();
        if (page != null) {
            page.updateFilter(keyword, activity.currentMode());
        }
    }
}
