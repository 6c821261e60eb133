/*
 * Hides the soft keyboard when the search field's editor action is search, done, send or next.
 */
package cn.cj.pe.attachment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melteza.util.NetworkUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final AttachmentUploadActivity activity;

	SearchEditorActionListener(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
			NetworkUtil.hideSoftInput(activity, v);
		}
		// Returning false leaves the action unconsumed, so the platform's default handling still
		// runs after the keyboard is hidden.
		return false;
	}
}
