package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.pe.activity.PeFolderListActivity;

/** A folder name may not hold the separators of server folder names: they are taken out. */
public class NameTextWatcher implements TextWatcher {
    public NameTextWatcher(PeFolderListActivity activity) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
            char c = s.charAt(i);
            if (c == '/' || c == '\\' || c == '.') {
                s.delete(i, i + 1);
            }
        }
    }
}
