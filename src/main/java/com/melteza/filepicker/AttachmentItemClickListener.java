/*
 * Receives row clicks from the attachment list and keeps a reference to the display layout they
 * belong to.
 */
package com.melteza.filepicker;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
	final AttachmentDisplayLayout layout;

	AttachmentItemClickListener(AttachmentDisplayLayout attDisplayLayout) {
		layout = attDisplayLayout;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
}
