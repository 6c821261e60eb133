/*
 * Live search for the upload list. On every text change it swaps the clear and voice buttons,
 * stores the text as the activity's searchKeyword and reloads the list.
 */
package cn.cj.pe.attachment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	final AttachmentUploadActivity activity;

	SearchTextWatcher(AttachmentUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Empty text shows the voice button and any text shows the clear button, so the two are
		// never visible at the same time.
		if (TextUtils.isEmpty(s.toString())) {
			this.activity.clearButton.setVisibility(View.GONE);
			this.activity.voiceButton.setVisibility(View.VISIBLE);
		} else {
			this.activity.clearButton.setVisibility(View.VISIBLE);
			this.activity.voiceButton.setVisibility(View.GONE);
		}
		// The keyword is stored before the reload is requested, and the reload runs after every
		// single edit.
		this.activity.searchKeyword = s.toString();
		AttachmentUploadActivity.reloadWithoutClean(activity);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
