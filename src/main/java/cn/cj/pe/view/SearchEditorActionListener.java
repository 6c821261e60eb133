/*
 * Editor-action listener for the search box that hides the soft keyboard when the send, search,
 * done or next action fires.
 */
package cn.cj.pe.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melteza.util.NetworkUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	SearchEditorActionListener(MailSearchView mailsearchview) {
		search = mailsearchview;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT){
			NetworkUtil.hideKeyboard(search.getContext(), textview);
		}
		// Returning false leaves the action unhandled, so default editor handling still runs after
		// the keyboard is hidden.
		return false;
	}

	final MailSearchView search;
}
