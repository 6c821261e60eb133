/*
 * Editor action listener for the search field that hides the soft keyboard on a send, search, done
 * or next action; other actions leave it open.
 */
package cn.cj.pe.attachmentlist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melteza.util.NetworkUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AttachmentListFragment owner;

    SearchEditorActionListener(AttachmentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            NetworkUtil.hideKeyboard(this.owner.getActivity(), v);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the keyboard is hidden.
        return false;
    }
}
